package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Opens the material filter screen for a machine core, with its currently accepted ids. */
public record S2COpenFilterPacket(BlockPos core, boolean slot, List<String> current) implements CasinoPacket {
    public static final CustomPacketPayload.Type<S2COpenFilterPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "open_filter"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenFilterPacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2COpenFilterPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(core);
        buf.writeBoolean(slot);
        buf.writeVarInt(current.size());
        // Every id is written with no count cap, and each id is limited to 256 characters.
        for (String id : current) buf.writeUtf(id, 256);
    }

    public static S2COpenFilterPacket read(RegistryFriendlyByteBuf buf) {
        BlockPos core = buf.readBlockPos();
        boolean slot = buf.readBoolean();
        // Every written id is read back, so the reader stays in step with the writer. Each read
        // consumes bytes, so a corrupt count ends in a decode error rather than a long loop.
        int n = buf.readVarInt();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) ids.add(buf.readUtf(256));
        return new S2COpenFilterPacket(core, slot, ids);
    }

    public void handleClient() {
        ClientRouletteHooks.openMaterialFilter(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
