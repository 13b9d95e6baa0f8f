package me.drarivo.commands;

import me.drarivo.Messages;
import me.drarivo.undrlib.commands.Command;
import me.drarivo.undrlib.commands.Inputs;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;

/**
 * General {@link ItemFrame} shop creation command to handle creation of any shops.
 */
abstract class ShopCreate extends Command {
    private static final String BUY = "buy";
    private static final String SELL = "sell";
    private static final String AMOUNT = "amount";

    private Messages messages;

    /**
     * All three flags are optional. onCommand treats a missing or unparsable flag as 0.
     */
    protected ShopCreate(String name, Messages messages) {
        super(name);
        this.messages = messages;
        addFlag(BUY);
        addFlag(SELL);
        addFlag(AMOUNT);
    }
    // Hook methods to customize subclass implementation.

    /**
     * The permission for the {@link Player} to have in order to use this command.
     * If {@code null} is returned, then <b>no</b> permission is required to use this command.
     *
     * @return the permission used to create a shop.
     */
    abstract String createPermission();

    /**
     * The permission for the {@link Player} to have in order to create the shop without the fee.
     * If {@code null} is returned, then <b>no</b> permission is required to create the shop without the fee.
     *
     * @return the permission used to create shop without the fee.
     */
    abstract String feeExemptPermission();

    /**
     * Confirm whether the block behind the item frame is a valid base block for this sub class of shop.
     *
     * @param itemFrame item frame holding product.
     * @return whether the base block is valid.
     */
    abstract boolean hasValidHoldingBlock(ItemFrame itemFrame);

    /**
     * Check if the executor can afford the fee for the shop creation.
     *
     * @return if the fee could be paid.
     */
    abstract boolean canAffordFee(Player player);

    /**
     * Check if the item frame is the base of an already existing shop.
     *
     * @param itemFrame the block to check.
     * @return if the item frame is the base of an already existing shop.
     */
    abstract boolean hasShopAlreadyPresent(ItemFrame itemFrame);

    /**
     * Create this subclass-specific type of shop with the provided information.
     *
     * @param owner     the executor of this command.
     * @param itemFrame base item frame to attach the shop to.
     * @param amount    product amount to sell/buy.
     * @param buyPrice  the price to pay for a buy transaction.
     * @param sellPrice the price being paid for a sell transaction.
     */
    abstract void createShop(Player owner, ItemFrame itemFrame, int amount, double buyPrice, double sellPrice);

    // Generic methods to handle shop creation.

    private enum VALIDATION {NOT_BUYING_OR_SELLING, BUY_LESS_THAN_SELL_PRICE, CANNOT_AFFORD_FEE,
        DUPLICATED, NO_PRODUCT, ILLEGAL_BLOCK, NO_PERMISSION, SUCCESS}

    /**
     * The order of checks matters. Permission comes first, and the fee comes last because
     * canAffordFee withdraws money; any earlier failure leaves the player uncharged.
     */
    private final VALIDATION validate(Player player, ItemFrame itemFrame, double buyPrice, double sellPrice) {
        if (createPermission() != null && !player.hasPermission(createPermission())) {
            return VALIDATION.NO_PERMISSION;
        } else if (hasShopAlreadyPresent(itemFrame)) {
            return VALIDATION.DUPLICATED;
        } else if (!hasValidHoldingBlock(itemFrame)) {
            return VALIDATION.ILLEGAL_BLOCK;
        } else if (itemFrame.getItem().getType() == Material.AIR) {
            return VALIDATION.NO_PRODUCT;
        } else if (buyPrice <= 0.0 && sellPrice <= 0.0) {
            return VALIDATION.NOT_BUYING_OR_SELLING;
        } else if (buyPrice != 0.0 && buyPrice <= sellPrice) {
            return VALIDATION.BUY_LESS_THAN_SELL_PRICE;
        } else if (feeExemptPermission() != null && !player.hasPermission(feeExemptPermission())
                && !canAffordFee(player)) {
            return VALIDATION.CANNOT_AFFORD_FEE;
        }
        return VALIDATION.SUCCESS;
    }

    @Override
    protected final void onCommand(CommandSender sender, Inputs inputs) {
        // Only a player can look at an item frame; any other sender is told to look at one.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(this.messages.notLookingAtItemFrame(Messages.localeOf(sender)));
            return;
        }
        ItemFrame itemFrame = getItemFrameBeingLookedAt(player);
        int amount = parseAmount(inputs.getFlag(AMOUNT).orElse("0"));
        double buyPrice = parsePrice(inputs.getFlag(BUY).orElse("0"));
        double sellPrice = parsePrice(inputs.getFlag(SELL).orElse("0"));
        // Parsing has no side effects, so it is harmless that it happens before this check.
        if (itemFrame == null) {
            player.sendMessage(this.messages.notLookingAtItemFrame(player.locale()));
            return;
        }
        switch (validate(player, itemFrame, buyPrice, sellPrice)) {
            case BUY_LESS_THAN_SELL_PRICE:
                player.sendMessage(this.messages.buyPriceMustBeHigherThanSellPrice(player.locale()));
                break;
            case CANNOT_AFFORD_FEE:
                player.sendMessage(this.messages.cannotAffordFee(player.locale()));
                break;
            case DUPLICATED:
                player.sendMessage(this.messages.duplicatedShop(player.locale()));
                break;
            case ILLEGAL_BLOCK:
                player.sendMessage(this.messages.containerNotAllowed(player.locale()));
                break;
            case NOT_BUYING_OR_SELLING:
                player.sendMessage(this.messages.mustBuyOrSell(player.locale()));
                break;
            case NO_PERMISSION:
                player.sendMessage(this.messages.notAllowed(player.locale()));
                break;
            case NO_PRODUCT:
                player.sendMessage(this.messages.emptyItemFrame(player.locale()));
                break;
            case SUCCESS:
                // An amount outside 1..max stack size becomes the full stack: with a max of 64,
                // amounts 0 and 100 both give 64, while 16 stays 16. A negative buy price never
                // passes validate. A negative sell price with a positive buy price can, and is
                // stored as 0 (buy-only).
                this.createShop(player, itemFrame,
                        amount > 0 && amount <= itemFrame.getItem().getMaxStackSize() ?
                                amount : itemFrame.getItem().getMaxStackSize(),
                        buyPrice < 0.0 ? 0.0 : buyPrice,
                        sellPrice < 0.0 ? 0.0 : sellPrice);
                player.sendMessage(this.messages.shopCreated(player.locale()));
                break;
            default:
                break;
        }
    }

    private ItemFrame getItemFrameBeingLookedAt(Player player) {
        // Only entities within 4 blocks of the player's view count.
        Entity targetEntity = player.getTargetEntity(4);
        if (targetEntity != null && targetEntity instanceof ItemFrame itemFrame) {
            return itemFrame;
        } else {
            return null;
        }
    }

    private int parseAmount(String amount) {
        try {
            return Integer.parseInt(amount);
        } catch (NumberFormatException ex) {
            // An unparsable amount returns 0, which onCommand turns into a full stack.
            return 0;
        }
    }


    private double parsePrice(String price) {
        try {
            // A comma is accepted as the decimal separator: "2,5" gives 2.5, but "1,000" gives
            // 1.0. A non-finite value such as NaN or Infinity is no price and returns 0 too.
            double value = Double.parseDouble(price.replace(",", "."));
            return Double.isFinite(value) ? value : 0.0;
        } catch (NumberFormatException ex) {
            // An unparsable price returns 0, which disables that side of the shop.
            return 0.0;
        }
    }
}
