/*
 * Builds every player-facing Adventure Component for the shop plugin from localized templates
 * fetched with the inherited get(key, locale). Short notices wrap the template as plain text.
 * Messages that carry values parse it with MiniMessage and fill named placeholders such as price,
 * fee, product and amount. Success texts are green and failures yellow. shopDisplay assembles the
 * one-line shop summary from owner, amount and product, enchantments and the two prices. All money
 * values go through the formatter injected at construction, and localeOf picks the locale a caller
 * should pass in.
 */
package me.drarivo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleFunction;

import me.drarivo.shop.PlayerShop;
import me.drarivo.shop.Shop;
import me.drarivo.undrlib.localization.LocalizedMessages;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public final class Messages extends LocalizedMessages
{
    /**
     * These names are the tags a template must contain for substitution to happen, e.g. a template
     * containing <price> gets the formatted price; an unknown or missing tag is simply not filled.
     */
    private static final String PRICE_PLACEHOLDER = "price";
    private static final String FEE_PLACEHOLDER = "fee";
    private static final String CHEST_PLACEHOLDER = "chest";
    private static final String BARREL_PLACEHOLDER = "barrel";
    private static final String SHULKERBOX_PLACEHOLDER = "shulkerbox";
    private static final String PRODUCT_PLACEHOLDER = "product";
    private static final String AMOUNT_PLACEHOLDER = "amount";

    /**
     * Key constants must match the keys that get() looks up exactly, including their spelling.
     */
    private static final String BOUGHT_SUCCESFULLY = "bought_succesfully";
    private static final String SOLD_SUCCESFULLY = "sold_succesfully";
    private static final String BUYING_FOR = "buying_for";
    private static final String SELLING_FOR = "selling_for";
    private static final String SHOP_CREATED_FEE = "shop_created_fee";
    private static final String SHOP_CREATED = "shop_created";
    private static final String SHOP_REMOVED = "shop_removed";
    private static final String CONTAINER_NOT_ALLOWED = "container_not_allowed";
    private static final String MUST_LOOK_AT_ITEMFRAME = "must_look_at_itemframe";
    private static final String DUPLICATED_SHOP = "duplicated_shop";
    private static final String FILES_RELOADED = "files_reloaded";
    private static final String CANNOT_PAY_FEE = "cannot_pay_fee";
    private static final String SHOP_PRICE = "shop_price";
    private static final String EXEMPT_FROM_FEE = "exempt_from_fee";
    private static final String MUST_LOOK_AT_SHOP = "must_look_at_shop";
    private static final String SHOP_COMMAND_USAGE = "shop_command_usage";
    private static final String EMPTY_ITEMFRAME = "empty_itemframe";
    private static final String MUST_BUY_OR_SELL = "must_buy_or_sell";
    private static final String BUY_ONLY = "buy_only";
    private static final String SELL_ONLY = "sell_only";
    private static final String TRANSACTION_FAILED = "transaction_failed";
    private static final String CLIENT_INSUFFICIENT_FUNDS = "client_insufficient_funds";
    private static final String CLIENT_INSUFFICIENT_SPACE = "client_insufficient_space";
    private static final String CLIENT_INSUFFICIENT_ITEMS = "client_insufficient_items";
    private static final String SHOP_INSUFFICIENT_FUNDS = "shop_insufficient_funds";
    private static final String SHOP_INSUFFICIENT_SPACE = "shop_insufficient_space";
    private static final String SHOP_INSUFFICIENT_ITEMS = "shop_insufficient_items";
    private static final String BUY_PRICE_TOO_LOW = "buy_price_too_low";
    private static final String NOT_ALLOWED = "not_allowed";
    
    /**
     * Joins the parts of shopDisplay; it is white so it stands apart from the colored owner,
     * product and price parts.
     */
    private static final Component DISPLAY_SEPARATOR = Component.text(" · ").color(NamedTextColor.WHITE);

    private static final NamedTextColor SUCCESS_COLOR = NamedTextColor.GREEN;
    private static final NamedTextColor FAILURE_COLOR = NamedTextColor.YELLOW;

    /**
     * One shared parser built with default settings; every templated message goes through it.
     */
    private static final MiniMessage MINI_MESSAGE = MiniMessage.builder().build();

    /**
     * Turns a double amount into display text; every price and fee rendered by this class goes
     * through it.
     */
    private final DoubleFunction<String> formatter;

    public Messages(Plugin plugin, DoubleFunction<String> formatter)
    {
        super(plugin, List.of());
        this.formatter = formatter;
    }

    /**
     * A zero or negative buy price yields an empty component, so shopDisplay shows only the prices
     * that are set.
     */
    private Component buyPriceOrEmpty(Shop shop, Locale locale)
    {
        return shop.buyPrice() > 0
            ? buyingFor(locale, formatter.apply(shop.buyPrice()))
                .color(NamedTextColor.RED)
            : Component.empty();
    }

    private Component sellPriceOrEmpty(Shop shop, Locale locale)
    {
        return shop.sellPrice() > 0
            ? sellingFor(locale, formatter.apply(shop.sellPrice()))
                .color(NamedTextColor.GREEN)
            : Component.empty();
    }

    /**
     * For a product stack of 16 this yields "16x " followed by the item's translatable name,
     * rendered by the client in its own language, all in gold.
     */
    private Component productWithAmountComponent(Shop shop)
    {
        return Component.text(shop.product().getAmount())
            .append(Component.text("x"))
            .appendSpace()
            .append(Component.translatable(shop.product()))
            .color(NamedTextColor.GOLD);
    }

    /**
     * Only a PlayerShop has an owner to show; any other shop contributes nothing, so the display
     * then starts with the product.
     */
    private Component shopOwnerComponent(Shop shop)
    {
        if (shop instanceof PlayerShop playerShop)
        {
            return Component.text(playerShop.owner().getName())
                .append(DISPLAY_SEPARATOR)
                .color(NamedTextColor.AQUA);
        }

        return Component.empty();
    }

    /**
     * Example: a player shop with 16 items, sell price 5 and buy price 10 renders as owner · 16x
     * item · selling text · buying text. The separator after the product is always added, but the
     * one between the prices only when both are positive. If just one price is set, no middle
     * separator appears.
     */
    public Component shopDisplay(Shop shop, Locale locale)
    {
        return Component.text()
            .append(shopOwnerComponent(shop))
            .append(productWithAmountComponent(shop))
            .append(enchantmentsComponent(shop.product()))
            .append(DISPLAY_SEPARATOR)
            .append(sellPriceOrEmpty(shop, locale))
            .append((shop.buyPrice() > 0) && (shop.sellPrice() > 0)
                ? DISPLAY_SEPARATOR
                : Component.empty())
            .append(buyPriceOrEmpty(shop, locale))
            .build();
    }

    /**
     * Produces e.g. " (Sharpness V, Unbreaking III)": the first entry opens the parenthesis, later
     * ones are preceded by ", ", and the last closes it. With no enchantments the loop never runs
     * and an empty component comes back. Entry order follows the map's iteration order.
     */
    private static Component enchantmentsComponent(ItemStack itemStack)
    {
        TextComponent.Builder lore = Component.text();
        List<Map.Entry<Enchantment, Integer>> enchantments = getEnchantments(itemStack);

        for (int i = 0; i < enchantments.size(); i++)
        {
            Component enchantmentName = Component.translatable(enchantments.get(i).getKey());
            Component enchantmentLevel = Component.text(toRomanNumeral(enchantments.get(i).getValue()));
            lore.append(i == 0 ? Component.text(" (") : Component.empty());
            lore.append(enchantmentName.appendSpace().append(enchantmentLevel));
            lore.append((i != (enchantments.size() - 1)) ? Component.text(", ") : Component.text(")"));
        }

        return lore.build().color(NamedTextColor.GOLD);
    }

    /**
     * Enchanted books keep their enchantments as stored enchants in EnchantmentStorageMeta rather
     * than as applied ones, so that map is read instead. Either way the map is turned into a list
     * so the caller can index it.
     */
    private static List<Map.Entry<Enchantment, Integer>> getEnchantments(ItemStack itemStack)
    {
        ItemMeta meta = itemStack.getItemMeta();
        Map<Enchantment, Integer> enchantments = meta instanceof EnchantmentStorageMeta storageMeta
             ? storageMeta.getStoredEnchants()
             : meta.getEnchants();
        return enchantments.entrySet().stream().toList();
    }

    /**
     * Levels 1 to 10 become Roman numerals; any other value, e.g. 0 or 11, falls back to its
     * decimal digits.
     */
    private static String toRomanNumeral(int number)
    {
        return switch (number)
        {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> String.valueOf(number);
        };
    }

    /**
     * The formatted price is inserted as plain text into the template's <price> tag. The caller
     * then colors the result red; sellingFor below works the same way and is colored green.
     */
    private Component buyingFor(Locale locale, String price)
    {
        return MINI_MESSAGE.deserialize(
            get(BUYING_FOR, locale),
            Placeholder.component(PRICE_PLACEHOLDER, Component.text(price))
        );
    }

    private Component sellingFor(Locale locale, String price)
    {
        return MINI_MESSAGE.deserialize(
            get(SELLING_FOR, locale),
            Placeholder.component(PRICE_PLACEHOLDER, Component.text(price))
        );
    }

    public Component shopCreatedWithFee(Locale locale, String fee)
    {
        // The color is set on the root component, so parts of the template that set their own
        // color keep it.
        return MINI_MESSAGE
            .deserialize(get(SHOP_CREATED_FEE, locale),
                         Placeholder.component(FEE_PLACEHOLDER, Component.text(fee)))
            .color(SUCCESS_COLOR);
    }

    public Component shopCreated(Locale locale)
    {
        // Plain-text messages like this one are not parsed, so any MiniMessage tags in the
        // template appear literally.
        return Component.text(get(SHOP_CREATED, locale)).color(SUCCESS_COLOR);
    }

    public Component shopRemoved(Locale locale)
    {
        return Component.text(get(SHOP_REMOVED, locale)).color(SUCCESS_COLOR);
    }

    public Component notLookingAtItemFrame(Locale locale)
    {
        return Component.text(get(MUST_LOOK_AT_ITEMFRAME, locale)).color(FAILURE_COLOR);
    }

    public Component duplicatedShop(Locale locale)
    {
        return Component.text(get(DUPLICATED_SHOP, locale)).color(FAILURE_COLOR);
    }

    public Component filesReloaded(Locale locale)
    {
        return Component.text(get(FILES_RELOADED, locale)).color(SUCCESS_COLOR);
    }

    public Component cannotAffordFee(Locale locale)
    {
        return Component.text(get(CANNOT_PAY_FEE, locale)).color(FAILURE_COLOR);
    }

    /**
     * Looked up under the shop-price key but filled through the fee placeholder, so that template
     * must use <fee>.
     */
    public Component shopFee(Locale locale, String fee)
    {
        return MINI_MESSAGE
            .deserialize(get(SHOP_PRICE, locale),
                         Placeholder.component(FEE_PLACEHOLDER, Component.text(fee)))
            .color(SUCCESS_COLOR);
    }

    public Component exemptFromFee(Locale locale)
    {
        return Component.text(get(EXEMPT_FROM_FEE, locale)).color(SUCCESS_COLOR);
    }

    public Component mustLookAtShop(Locale locale)
    {
        return Component.text(get(MUST_LOOK_AT_SHOP, locale)).color(FAILURE_COLOR);
    }

    public Component shopCommandUsage(Locale locale)
    {
        return Component.text(get(SHOP_COMMAND_USAGE, locale)).color(FAILURE_COLOR);
    }

    public Component containerNotAllowed(Locale locale)
    {
        // The three container names are inserted as translatable components, so each client sees
        // them in its own language whatever the template's locale.
        return MINI_MESSAGE
            .deserialize(get(CONTAINER_NOT_ALLOWED, locale),
                         Placeholder.component(
                            CHEST_PLACEHOLDER,
                            Component.translatable(Material.CHEST)),
                         Placeholder.component(
                            BARREL_PLACEHOLDER,
                            Component.translatable(Material.BARREL)),
                         Placeholder.component(
                            SHULKERBOX_PLACEHOLDER,
                            Component.translatable(Material.SHULKER_BOX)))
            .color(FAILURE_COLOR);
    }

    public Component emptyItemFrame(Locale locale)
    {
        return Component.text(get(EMPTY_ITEMFRAME, locale)).color(FAILURE_COLOR);
    }

    public Component mustBuyOrSell(Locale locale)
    {
        return Component.text(get(MUST_BUY_OR_SELL, locale)).color(FAILURE_COLOR);
    }

    public Component boughtSuccesfully(Shop shop, Locale locale)
    {
        // The amount comes from the product stack's size and the price from the shop's buy price.
        // soldSuccesfully mirrors this with the sell price.
        return MINI_MESSAGE
            .deserialize(get(BOUGHT_SUCCESFULLY, locale),
                         Placeholder.component(
                            PRODUCT_PLACEHOLDER,
                            Component.translatable(shop.product())),
                         Placeholder.component(
                            AMOUNT_PLACEHOLDER,
                            Component.text(shop.product().getAmount())),
                         Placeholder.component(
                            PRICE_PLACEHOLDER,
                            Component.text(formatter.apply(shop.buyPrice()))))
            .color(SUCCESS_COLOR);
    }

    public Component soldSuccesfully(Shop shop, Locale locale)
    {
        return MINI_MESSAGE
            .deserialize(get(SOLD_SUCCESFULLY, locale),
                         Placeholder.component(
                            PRODUCT_PLACEHOLDER,
                            Component.translatable(shop.product())),
                         Placeholder.component(
                            AMOUNT_PLACEHOLDER,
                            Component.text(shop.product().getAmount())),
                         Placeholder.component(
                            PRICE_PLACEHOLDER,
                            Component.text(formatter.apply(shop.sellPrice()))))
            .color(SUCCESS_COLOR);
    }

    public Component shopOnlyBuys(Locale locale)
    {
        return Component.text(get(BUY_ONLY, locale)).color(FAILURE_COLOR);
    }

    public Component shopOnlySells(Locale locale)
    {
        return Component.text(get(SELL_ONLY, locale)).color(FAILURE_COLOR);
    }

    public Component transactionFailed(Locale locale)
    {
        return Component.text(get(TRANSACTION_FAILED, locale)).color(FAILURE_COLOR);
    }

    public Component clientInsufficientFunds(Locale locale)
    {
        return Component.text(get(CLIENT_INSUFFICIENT_FUNDS, locale)).color(FAILURE_COLOR);
    }

    public Component clientInsufficientSpace(Locale locale)
    {
        return Component.text(get(CLIENT_INSUFFICIENT_SPACE, locale)).color(FAILURE_COLOR);
    }

    public Component clientInsufficientItems(Locale locale)
    {
        return Component.text(get(CLIENT_INSUFFICIENT_ITEMS, locale)).color(FAILURE_COLOR);
    }

    public Component shopInsufficientFunds(Locale locale)
    {
        return Component.text(get(SHOP_INSUFFICIENT_FUNDS, locale)).color(FAILURE_COLOR);
    }

    public Component shopInsufficientSpace(Locale locale)
    {
        return Component.text(get(SHOP_INSUFFICIENT_SPACE, locale)).color(FAILURE_COLOR);
    }

    public Component shopInsufficientItems(Locale locale)
    {
        return Component.text(get(SHOP_INSUFFICIENT_ITEMS, locale)).color(FAILURE_COLOR);
    }

    public Component buyPriceMustBeHigherThanSellPrice(Locale locale)
    {
        return Component.text(get(BUY_PRICE_TOO_LOW, locale)).color(FAILURE_COLOR);
    }

    public Component notAllowed(Locale locale)
    {
        return Component.text(get(NOT_ALLOWED, locale)).color(FAILURE_COLOR);
    }

    public static Locale localeOf(CommandSender sender)
    {
        // Senders that are not players, such as the console, get the JVM's default locale.
        return sender instanceof Player player ? player.locale() : Locale.getDefault();
    }
}
