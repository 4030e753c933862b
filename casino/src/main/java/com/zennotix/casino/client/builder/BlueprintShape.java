/*
 * Turns a casino blueprint into a lightweight preview mesh on the client. load reads the
 * blueprint's compressed NBT from the client resource manager, and fromTag resolves palette
 * indices into block states. fromTag skips air and emits one entry per visible face, each holding
 * a position, a direction index and a colour. A face is dropped when its neighbour is a block
 * whose collision shape is a full cube. Any missing resource or read failure yields null instead
 * of throwing.
 */
package com.zennotix.casino.client.builder;

import com.zennotix.casino.builder.CasinoBlueprints;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A blueprint's client-side shape for preview rendering: every exposed face of every non-air
 * block as parallel arrays, faces hidden by a full-block neighbor culled.
 */
public final class BlueprintShape {
    /** Parallel per-quad arrays: position, Direction 3D data value, tint color. */
    final int[] x, y, z;

    /**
     * side holds Direction.get3DDataValue (0–5); only the first faces entries of each array are
     * filled, because the arrays are sized for six faces per block.
     */
    final byte[] side;
    final int[] color;
    final int faces;

    private BlueprintShape(int[] x, int[] y, int[] z, byte[] side, int[] color, int faces) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.side = side;
        this.color = color;
        this.faces = faces;
    }

    /** Loads and bakes the preview for a blueprint, or null if its data isn't on the client. */
    @Nullable
    public static BlueprintShape load(CasinoBlueprints.Blueprint blueprint) {
        Optional<Resource> res = Minecraft.getInstance()
                .getResourceManager()
                .getResource(blueprint.clientFile());
        // Blueprints whose data is absent from client resources produce no preview.
        if (res.isEmpty()) {
            return null;
        }
        try (InputStream in = res.get().open()) {
            CompoundTag tag = NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
            return fromTag(tag);
        } catch (Exception e) {
            return null;
        }
    }

    private static BlueprintShape fromTag(CompoundTag root) {
        // Each entry in "blocks" refers to this palette by its "state" index, so the palette is
        // decoded once up front.
        ListTag palTag = root.getList("palette", Tag.TAG_COMPOUND);
        BlockState[] palette = new BlockState[palTag.size()];
        for (int i = 0; i < palette.length; i++) {
            palette[i] = NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), palTag.getCompound(i));
        }
        ListTag stackTag = root.getList("blocks", Tag.TAG_COMPOUND);
        int n = stackTag.size();
        int[] bx = new int[n], by = new int[n], bz = new int[n];
        BlockState[] states = new BlockState[n];
        // Holds packed BlockPos.asLong keys of full-collision blocks only, so partial blocks such
        // as slabs never cull their neighbours' faces.
        Set<Long> solid = new HashSet<>();
        int count = 0;
        for (int i = 0; i < n; i++) {
            CompoundTag e = stackTag.getCompound(i);
            BlockState state = palette[e.getInt("state")];
            if (state.isAir()) {
                continue;
            }
            ListTag pos = e.getList("pos", Tag.TAG_INT);
            bx[count] = pos.getInt(0);
            by[count] = pos.getInt(1);
            bz[count] = pos.getInt(2);
            states[count] = state;
            // The full-cube test runs against an empty getter at the origin, so it depends only on
            // the state, not on any world.
            if (state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)) {
                solid.add(BlockPos.asLong(bx[count], by[count], bz[count]));
            }
            count++;
        }
        // Arrays allow six faces per kept block; two adjacent solid blocks fill 10 of 12 slots
        // because their shared faces are culled.
        int[] fx = new int[count * 6], fy = new int[count * 6], fz = new int[count * 6];
        byte[] fs = new byte[count * 6];
        int[] fc = new int[count * 6];
        int faces = 0;
        for (int i = 0; i < count; i++) {
            // the block's own map color stands in for a texture look-up
            int color =
                    states[i].getMapColor(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).col;
            for (Direction dir : Direction.values()) {
                long neighbor = BlockPos.asLong(bx[i] + dir.getStepX(), by[i] + dir.getStepY(), bz[i] + dir.getStepZ());
                if (solid.contains(neighbor)) {
                    continue; // culled — a solid neighbor hides the face
                }
                fx[faces] = bx[i];
                fy[faces] = by[i];
                fz[faces] = bz[i];
                fs[faces] = (byte) dir.get3DDataValue();
                // A map colour of 0 is replaced with 0xC8C8C8 so the face still gets a visible
                // tint.
                fc[faces] = color == 0 ? 0xC8C8C8 : color;
                faces++;
            }
        }
        return new BlueprintShape(fx, fy, fz, fs, fc, faces);
    }
}
