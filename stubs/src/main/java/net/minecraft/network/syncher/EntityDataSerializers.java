// Stand-in (stubs/) for Minecraft's EntityDataSerializers: plain, only what the mod uses.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** The serializers of synced entity values. */
public final class EntityDataSerializers {
    /**
     * Unlike Minecraft's class, which registers each serializer under a numeric id for the data
     * packets, this stub only builds the codecs.
     */
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType(
            StreamCodec.<FriendlyByteBuf, Byte>of((buf, v) -> buf.writeByte(v), FriendlyByteBuf::readByte));
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(
            StreamCodec.<FriendlyByteBuf, Integer>of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt));
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType(
            StreamCodec.<FriendlyByteBuf, Float>of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat));
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType(
            StreamCodec.<FriendlyByteBuf, Boolean>of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean));
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.forValueType(
            StreamCodec.<FriendlyByteBuf, BlockPos>of(FriendlyByteBuf::writeBlockPos, FriendlyByteBuf::readBlockPos));

    private EntityDataSerializers() {
    }
}
