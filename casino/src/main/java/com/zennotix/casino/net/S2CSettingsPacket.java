/*
 * Snapshots the server's currency, material and dealer settings with current() and sends them to a
 * client. There, handleClient applies them through CasinoMaterials.applyFromServer and
 * DealerMode.setClient. Both write and read cap the accepted list at MAX_MATERIALS.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.entity.DealerMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> client. Syncs admin settings the client needs: the currency, the
 * accepted-material set, the universal-currency flag, and the dealer and quest NPC modes.
 */
public record S2CSettingsPacket(String currency, List<String> accepted, boolean allowAny, String dealers, boolean questNpcs) implements CasinoPacket {
    /** Upper bound on the accepted list length sent and read. */
    private static final int MAX_MATERIALS = 256;

    public static final CustomPacketPayload.Type<S2CSettingsPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CSettingsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> p.write(buf),
            S2CSettingsPacket::read);

    public static S2CSettingsPacket current() {
        return new S2CSettingsPacket(
                CasinoMaterials.currencyId(), CasinoMaterials.acceptedIds(), CasinoMaterials.allowAny(), DealerMode.server(), DealerMode.serverQuestNpcs());
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(currency, 256);
        // The count written is the clamped one, so it always matches the number of strings that
        // follow. With 300 accepted ids, only the first 256 are written, and the other 44 never
        // reach the client.
        int n = Math.min(accepted.size(), MAX_MATERIALS);
        buf.writeVarInt(n);
        for (int i = 0; i < n; i++) {
            buf.writeUtf(accepted.get(i), 256);
        }
        buf.writeBoolean(allowAny);
        buf.writeUtf(dealers, 32);
        buf.writeBoolean(questNpcs);
    }

    public static S2CSettingsPacket read(RegistryFriendlyByteBuf buf) {
        String currency = buf.readUtf(256);
        // Clamping again on read bounds the list allocation and the loop, even if the count on the
        // wire is larger.
        int n = Math.min(buf.readVarInt(), MAX_MATERIALS);
        List<String> accepted = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            accepted.add(buf.readUtf(256));
        }
        boolean any = buf.readBoolean();
        // dealers is read before questNpcs because arguments are evaluated left to right, matching
        // the order in which write sent them.
        return new S2CSettingsPacket(currency, accepted, any, buf.readUtf(32), buf.readBoolean());
    }

    public void handleClient() {
        // The materials and currency are applied before the dealer settings, each through its own
        // holder.
        CasinoMaterials.applyFromServer(accepted, allowAny, currency);
        DealerMode.setClient(dealers, questNpcs);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
