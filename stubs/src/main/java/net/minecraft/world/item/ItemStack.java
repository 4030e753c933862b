// Stand-in (stubs/) for Minecraft's ItemStack: plain, only what the mod uses.
package net.minecraft.world.item;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An amount of one item with its damage and data components (custom data, custom name, dyed
 * colour; a custom name is kept as plain text when saved or sent).
 * Saved to NBT as {@code {id, count, components}} and sent over the network by
 * {@link #OPTIONAL_STREAM_CODEC}.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();

    /** Count (0 = empty), item id, damage, custom data, custom name (as plain text), dyed colour. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            new StreamCodec<RegistryFriendlyByteBuf, ItemStack>() {
                @Override
                public ItemStack decode(RegistryFriendlyByteBuf buf) {
                    int count = buf.readVarInt();
                    if (count <= 0) {
                        return EMPTY;
                    }
                    // Unlike Minecraft, which sends the item's numeric registry id and the stack's
                    // whole component patch, this sends the id as a string, then damage and three
                    // optional components.
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf()));
                    ItemStack stack = new ItemStack(item, count);
                    stack.damage = buf.readVarInt();
                    if (buf.readBoolean()) {
                        stack.components.put(DataComponents.CUSTOM_DATA, new CustomData(buf.readNbt()));
                    }
                    if (buf.readBoolean()) {
                        // Unlike Minecraft, which sends the full formatted component, the name
                        // arrives as unstyled literal text.
                        stack.components.put(DataComponents.CUSTOM_NAME, Component.literal(buf.readUtf()));
                    }
                    if (buf.readBoolean()) {
                        stack.components.put(DataComponents.DYED_COLOR, new DyedItemColor(buf.readInt(), buf.readBoolean()));
                    }
                    return stack;
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
                    if (stack.isEmpty()) {
                        buf.writeVarInt(0);
                        return;
                    }
                    buf.writeVarInt(stack.count);
                    buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
                    buf.writeVarInt(stack.damage);
                    CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
                    buf.writeBoolean(custom != null);
                    if (custom != null) {
                        buf.writeNbt(custom.getUnsafe());
                    }
                    Component name = stack.get(DataComponents.CUSTOM_NAME);
                    buf.writeBoolean(name != null);
                    if (name != null) {
                        buf.writeUtf(name.getString());
                    }
                    DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
                    buf.writeBoolean(dyed != null);
                    if (dyed != null) {
                        buf.writeInt(dyed.rgb());
                        buf.writeBoolean(dyed.showInTooltip());
                    }
                }
            };

    @Nullable
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    private ItemStack() {
        this.item = null;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    // ---- item and count ----------------------------------------------------------------

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /** Whether the item is in the tag, read from {@code data/<ns>/tags/item/<path>.json} on the class path. */
    public boolean is(TagKey<Item> tag) {
        // Membership comes from tag files on the class path, read on first query and cached for
        // the rest of the run. Minecraft answers from the tags that its loaded data packs bind to
        // the item registry, and those change on reload.
        return !isEmpty() && tagMembers(tag.location()).contains(BuiltInRegistries.ITEM.getKey(item));
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Shrinks unless the entity is a player with infinite materials (creative). */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player && player.getAbilities().instabuild)) {
            shrink(amount);
        }
    }

    /** Takes up to {@code amount} off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public int getMaxStackSize() {
        // Only the item's default is used; Minecraft reads the stack's max stack size component,
        // which one stack can override.
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        components.forEach((type, value) -> copy.components.put(type,
                value instanceof CustomData custom ? new CustomData(custom.copyTag()) : value));
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    /** Same item, same damage and same components (count ignored). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.damage == b.damage && a.components.equals(b.components);
    }

    // ---- damage ------------------------------------------------------------------------

    public boolean isDamageableItem() {
        // Minecraft also treats a stack with the unbreakable component as not damageable; this
        // check is absent here.
        return getItem().getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public boolean isDamaged() {
        return isDamageableItem() && damage > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        // This only floors damage at 0, unlike Minecraft, which clamps it between 0 and the max
        // damage.
        this.damage = Math.max(0, damage);
    }

    /** Adds damage; at full damage one item of the stack breaks. Creative players take none. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike Minecraft, this applies no Unbreaking reduction and does not tell the entity that
        // its equipped item broke.
        if (!isDamageableItem() || entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        setDamageValue(damage + amount);
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    public boolean isEnchanted() {
        // This is always false; Minecraft reports whether the stack carries enchantments.
        return false;
    }

    // ---- components --------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are seen; Minecraft also returns the item's default
        // components.
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets (or with {@code null} removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** The custom data tag (live, edits stick), or null. */
    @Nullable
    public CompoundTag getTag() {
        CustomData custom = get(DataComponents.CUSTOM_DATA);
        return custom == null ? null : custom.getUnsafe();
    }

    /** The custom data tag, made empty first when missing (live, edits stick). */
    public CompoundTag getOrCreateTag() {
        CustomData custom = get(DataComponents.CUSTOM_DATA);
        if (custom == null) {
            custom = new CustomData(new CompoundTag());
            components.put(DataComponents.CUSTOM_DATA, custom);
        }
        return custom.getUnsafe();
    }

    /** The custom name when it has one, else the item's name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    // ---- use ---------------------------------------------------------------------------

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        // Minecraft first refuses use in adventure mode without permission and afterwards awards
        // the item-use stat; neither happens here.
        return getItem().useOn(context);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public void onUseTick(Level level, LivingEntity entity, int remaining) {
        getItem().onUseTick(level, entity, this, remaining);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    // ---- NBT ---------------------------------------------------------------------------

    /** Writes {@code id}, {@code count} and {@code components} into {@code tag}. */
    public Tag save(HolderLookup.Provider registries, Tag tag) {
        // An empty stack is written as air with count 0, unlike Minecraft, which throws for an
        // empty stack in this overload too.
        CompoundTag out = (CompoundTag) tag;
        out.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        out.putInt("count", getCount());
        // Only damage, custom data, custom name and dyed colour are written, so any other
        // component set on the stack is lost; Minecraft saves every component.
        CompoundTag comps = new CompoundTag();
        if (damage > 0) {
            comps.putInt("minecraft:damage", damage);
        }
        CustomData custom = get(DataComponents.CUSTOM_DATA);
        if (custom != null) {
            comps.put("minecraft:custom_data", custom.copyTag());
        }
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            // The name is stored as plain text, unlike Minecraft, which keeps it as a JSON text
            // component with its styling.
            comps.putString("minecraft:custom_name", name.getString());
        }
        DyedItemColor dyed = get(DataComponents.DYED_COLOR);
        if (dyed != null) {
            CompoundTag color = new CompoundTag();
            color.putInt("rgb", dyed.rgb());
            color.putBoolean("show_in_tooltip", dyed.showInTooltip());
            comps.put("minecraft:dyed_color", color);
        }
        if (!comps.isEmpty()) {
            out.put("components", comps);
        }
        return out;
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        return save(registries, new CompoundTag());
    }

    /** Reads a stack written by {@link #save}; empty for an empty tag or an unknown item. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty()) {
            return EMPTY;
        }
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag comps = tag.getCompound("components");
        stack.damage = comps.getInt("minecraft:damage");
        if (comps.contains("minecraft:custom_data")) {
            stack.components.put(DataComponents.CUSTOM_DATA, new CustomData(comps.getCompound("minecraft:custom_data").copy()));
        }
        if (comps.contains("minecraft:custom_name")) {
            stack.components.put(DataComponents.CUSTOM_NAME, Component.literal(comps.getString("minecraft:custom_name")));
        }
        if (comps.contains("minecraft:dyed_color")) {
            CompoundTag color = comps.getCompound("minecraft:dyed_color");
            stack.components.put(DataComponents.DYED_COLOR,
                    new DyedItemColor(color.getInt("rgb"), color.getBoolean("show_in_tooltip")));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    // ---- item tags ---------------------------------------------------------------------

    private static final Map<ResourceLocation, Set<ResourceLocation>> TAGS = new HashMap<>();

    /** Item ids in a tag, merging every tag file of that name on the class path (nested tags too). */
    private static synchronized Set<ResourceLocation> tagMembers(ResourceLocation tag) {
        Set<ResourceLocation> members = TAGS.get(tag);
        if (members != null) {
            return members;
        }
        members = new HashSet<>();
        TAGS.put(tag, members);
        for (String folder : new String[] {"item", "items"}) {
            String path = "data/" + tag.getNamespace() + "/tags/" + folder + "/" + tag.getPath() + ".json";
            try {
                Enumeration<URL> files = ItemStack.class.getClassLoader().getResources(path);
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        for (JsonElement value : json.getAsJsonArray("values")) {
                            // Every file of that name is merged, and the replace and required
                            // flags are ignored, unlike Minecraft, where a later file with replace
                            // set discards earlier entries.
                            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                            if (entry.startsWith("#")) {
                                members.addAll(tagMembers(ResourceLocation.parse(entry.substring(1))));
                            } else {
                                members.add(ResourceLocation.parse(entry));
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable tag file adds nothing.
            }
        }
        return members;
    }
}
