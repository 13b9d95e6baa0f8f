package me.drarivo.shop;

/**
 * Exception that represents an {@link org.bukkit.entity.ItemFrame} that is not a valid {@link Shop}
 */
public class IllegalShopException extends RuntimeException {
    /**
     * Unchecked, so callers of sell are not forced to catch it.
     */
    public IllegalShopException() {
        super();
    }

    public IllegalShopException(final String message) {
        super(message);
    }
}
