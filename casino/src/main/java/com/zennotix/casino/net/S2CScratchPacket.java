/*
 * Carries a scratch card result from server to client so the client can open the ticket. The write
 * and read methods handle the symbols, tier, prize, price and material stack in the same order,
 * and STREAM_CODEC wires them together. On the client, handleClient passes the whole packet to
 * ClientRouletteHooks.openScratch.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Resultado de un rasca y gana, enviado al cliente para que abra el boleto.
 */
public record S2CScratchPacket(byte[] symbols, int tier, int prize, int price, ItemStack material)
        implements CasinoPacket {

    public static final CustomPacketPayload.Type<S2CScratchPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "scratch_card"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CScratchPacket> STREAM_CODEC =
        StreamCodec.of((buf, p) -> p.write(buf), S2CScratchPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByteArray(symbols);
        buf.writeByte(tier);
        // Negative prize or price values are sent as 0, so a prize of -5 arrives as 0.
        buf.writeVarInt(Math.max(0, prize));
        buf.writeVarInt(Math.max(0, price));
        // The optional codec also accepts an empty stack.
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, material);
    }

    public static S2CScratchPacket read(RegistryFriendlyByteBuf buf) {
        // At most 16 symbols are accepted; a longer array makes decoding fail.
        byte[] symbols = buf.readByteArray(16);
        // The byte is read signed, so a tier of 200 comes back as -56.
        int tier = buf.readByte();
        int prize = buf.readVarInt();
        int price = buf.readVarInt();
        ItemStack material = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        return new S2CScratchPacket(symbols, tier, prize, price, material);
    }

    public void handleClient() {
        ClientRouletteHooks.openScratch(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
