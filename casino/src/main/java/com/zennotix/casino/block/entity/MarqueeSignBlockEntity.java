/*
 * Keeps the short text of a marquee sign, cleans every edit in setText, saves it under "Text" and
 * sends that same single key to clients through the update tag and packet. The client reads both
 * through loadAdditional, so saved data and sync share one path.
 */
package com.zennotix.casino.block.entity;

import com.zennotix.casino.registry.ModContent;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The text shown on a marquee sign. */
public class MarqueeSignBlockEntity extends BlockEntity {

    public static final String DEFAULT_TEXT = "CASINO";
    public static final int MAX_LENGTH = 10;

    private String text = DEFAULT_TEXT;

    public MarqueeSignBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.MARQUEE_BE.get(), pos, state);
    }

    public String getText() { return text; }

    /** Uppercases, drops unsupported characters and caps the length; empty falls back to the default. */
    public void setText(String raw) {
        String clean = raw.toUpperCase(Locale.ROOT)
                .replaceAll("[^A-Z0-9 !$&+\\-.?*]", "").trim();
        // The cap comes after trimming: "  lucky seven!! " becomes "LUCKY SEVEN!!" (13
        // characters), then "LUCKY SEVE".
        this.text = clean.isEmpty() ? DEFAULT_TEXT
                : clean.substring(0, Math.min(MAX_LENGTH, clean.length()));
        setChanged();
        // Only the server pushes a block update so watching clients redraw; on the client just the
        // field changes.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putString("Text", text);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // A tag without "Text" leaves the current value, which is DEFAULT_TEXT on a new entity.
        if (tag.contains("Text")) text = tag.getString("Text");
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        CompoundTag tag = new CompoundTag(); tag.putString("Text", text); return tag;
    }
    @Override @Nullable public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
