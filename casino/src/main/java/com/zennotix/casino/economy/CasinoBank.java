package com.zennotix.casino.economy;

import com.zennotix.casino.config.CasinoConfig;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Acceso directo al cofre del dueño (un inventario pegado al bloque de juego).
 *
 * Las apuestas y los pagos se hacen transfiriendo objetos entre el jugador y este cofre.
 */
public final class CasinoBank {

    private final Container container;
    private final BlockPos at;
    private final String ownerName;

    private CasinoBank(final Container container, final BlockPos at, final String ownerName) {
        this.container = container;
        this.at = at;
        this.ownerName = ownerName;
    }

    /**
     * Busca el cofre del dueño alrededor del bloque de juego: debajo primero, luego los
     * laterales.
     */
    @Nullable
    public static CasinoBank of(@Nullable final Level level, final BlockPos core, @Nullable final UUID owner, final String ownerName) {
        // Returns null when tables are not owned, on the client, or without an owner; callers then
        // have no bank.
        if (level == null || level.isClientSide || owner == null || !CasinoConfig.OWNED_TABLES.get()) {
            return null;
        }

        final BlockPos[] around = {
                core.below(), core.north(), core.south(), core.east(), core.west(),
        };

        for (final BlockPos pos : around) {
            final Container container = containerAt(level, pos);

            if (container != null) {
                return new CasinoBank(container, pos, ownerName);
            }
        }

        return null;
    }

    @Nullable
    private static Container containerAt(final Level level, final BlockPos pos) {
        final BlockState state = level.getBlockState(pos);

        if (state.getBlock() instanceof final ChestBlock chest) {
            // The final flag is passed as true, asking for the chest's container even when the
            // chest is blocked.
            return ChestBlock.getContainer(chest, state, level, pos, true);
        }

        final BlockEntity blockEntity = level.getBlockEntity(pos);

        // Los bloques del propio mod (como la caja fuerte) nunca hacen de cofre del casino.
        if (blockEntity instanceof final Container container
                && !blockEntity.getClass().getName().startsWith("com.zennotix")) {
            return container;
        }

        return null;
    }

    public String ownerName() {
        return ownerName;
    }

    /** Cuántos objetos de este tipo hay en el cofre. */
    public int count(final ItemStack template) {
        int total = 0;

        for (int slot = 0; slot < container.getContainerSize(); ++slot) {
            final ItemStack stack = container.getItem(slot);

            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, template)) {
                total += stack.getCount();
            }
        }

        return total;
    }

    /** ¿Puede el cofre cubrir una apuesta antes de arrancar? */
    public boolean covers(final ItemStack template, final int amount) {
        return amount <= 0 || count(template) >= amount;
    }

    /**
     * Saca hasta `amount` objetos del cofre. Si faltan, saca los que haya.
     *
     * @return los que realmente se pudieron sacar
     */
    public int withdraw(final ItemStack template, final int amount) {
        int left = amount;

        // Slots are drained in order and the loop stops once the request is covered.
        for (int slot = 0; slot < container.getContainerSize() && left > 0; ++slot) {
            final ItemStack stack = container.getItem(slot);

            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, template)) {
                continue;
            }

            final int take = Math.min(left, stack.getCount());
            stack.shrink(take);
            left -= take;

            if (stack.isEmpty()) {
                container.setItem(slot, ItemStack.EMPTY);
            }
        }

        container.setChanged();

        // May be less than asked; callers must check the result instead of assuming a full
        // withdrawal.
        return amount - left;
    }

    /** Mete unos objetos en el cofre: primero apila, luego rellena huecos. */
    public void deposit(final Level level, final ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        // Works on a copy so the caller's stack is never changed.
        final ItemStack left = stack.copy();

        for (int slot = 0; slot < container.getContainerSize() && !left.isEmpty(); ++slot) {
            final ItemStack existing = container.getItem(slot);

            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, left)) {
                continue;
            }

            // Room is limited by both the item's stack size and the container's limit.
            final int room = Math.min(existing.getMaxStackSize(), container.getMaxStackSize()) - existing.getCount();
            final int move = Math.min(room, left.getCount());

            if (move > 0) {
                existing.grow(move);
                left.shrink(move);
            }
        }

        for (int slot = 0; slot < container.getContainerSize() && !left.isEmpty(); ++slot) {
            // Empty slots the container rejects for this item are skipped.
            if (!container.getItem(slot).isEmpty() || !container.canPlaceItem(slot, left)) {
                continue;
            }

            final int move = Math.min(left.getCount(), Math.min(left.getMaxStackSize(), container.getMaxStackSize()));
            final ItemStack placed = left.copy();
            placed.setCount(move);
            container.setItem(slot, placed);
            left.shrink(move);
        }

        container.setChanged();

        // Nunca destruye objetos: si el cofre está lleno, sobra por el suelo.
        if (!left.isEmpty()) {
            // Leftovers drop just above the chest's block, centred on it.
            Containers.dropItemStack(level, at.getX() + 0.5D, at.getY() + 1.1D, at.getZ() + 0.5D, left);
        }
    }

    /** Deposita `amount` objetos partidos a tamaño de pila. */
    public void deposit(final Level level, final ItemStack template, final int amount) {
        // At least 1, so the loop always advances even if the template reports a stack size of
        // zero.
        final int max = Math.max(1, template.getMaxStackSize());
        int left = amount;

        while (left > 0) {
            final ItemStack piece = template.copy();
            piece.setCount(Math.min(max, left));
            left -= piece.getCount();
            deposit(level, piece);
        }
    }

    /** Aviso al jugador cuando el cofre del dueño no alcanza para pagar. */
    public void refuse(final ServerPlayer player) {
        player.displayClientMessage(Component.translatable("msg.kirriscasino.bank_short", ownerName), true);
    }
}
