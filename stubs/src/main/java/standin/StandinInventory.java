// Stand-in for a Paper server's inventories: a fixed number of slots, null where empty.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandinInventory implements PlayerInventory {
    /**
     * Only storage slots exist here, whereas a Paper player inventory also holds four armor slots
     * and an off-hand slot.
     */
    private final ItemStack[] slots;

    StandinInventory(int size) {
        slots = new ItemStack[size];
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.stream(slots).map(item -> item == null ? null : new ItemStack(item)).toArray(ItemStack[]::new);
    }

    /** Tops up similar stacks first, then fills empty slots. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (boolean partialPass : new boolean[] {true, false}) {
                for (int slot = 0; slot < slots.length && left > 0; slot++) {
                    ItemStack stack = slots[slot];
                    if (partialPass ? items[i].isSimilar(stack) : stack == null) {
                        if (stack == null) {
                            stack = slots[slot] = items[i].asQuantity(0);
                        }
                        int moved = Math.min(left, stack.getMaxStackSize() - stack.getAmount());
                        stack.setAmount(stack.getAmount() + Math.max(moved, 0));
                        left -= Math.max(moved, 0);
                    }
                }
            }
            if (left > 0) {
                leftover.put(i, items[i].asQuantity(left));
            }
        }
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                if (items[i].isSimilar(slots[slot])) {
                    int taken = Math.min(left, slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() - taken);
                    left -= taken;
                    if (slots[slot].getAmount() == 0) {
                        slots[slot] = null;
                    }
                }
            }
            if (left > 0) {
                leftover.put(i, items[i].asQuantity(left));
            }
        }
        return leftover;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        return Arrays.stream(slots).filter(item::isSimilar).mapToInt(ItemStack::getAmount).sum() >= amount;
    }
}
