/*
 * Finds entities around a given one by reading helmets and names. A player counts as wearing the
 * Tiki Mask when the id in the helmet's custom data equals TIKI_MASK, and a living entity counts
 * as Wiki Tiki when its custom name contains that text. Every search grows the entity's bounding
 * box by the radius and then filters the entities inside it. The list forms return all matches,
 * and the single forms return the nearest match or null. getSkyblockId drives the mask checks, and
 * the debug methods report what it finds or why it found nothing.
 */
package com.example.wikitikisound.util;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class SkyblockUtil {
    private static final String TIKI_MASK_ID = "TIKI_MASK";
    private static final String WIKI_TIKI_NAME = "Wiki Tiki";

    /**
     * Checks only the local player's head slot, and returns false when no player exists.
     */
    public static boolean isWearingTikiMask() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        ItemStack helmet = mc.player.getItemBySlot(EquipmentSlot.HEAD);
        return getSkyblockId(helmet).equals(TIKI_MASK_ID);
    }

    /**
     * Returns "" rather than null whenever nothing is found, so callers can compare with equals
     * directly. The root id wins; only when it is empty does the lookup fall back to
     * ExtraAttributes.id, so a tag holding only ExtraAttributes with id TIKI_MASK yields
     * TIKI_MASK.
     */
    private static String getSkyblockId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "";
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) return "";
        CompoundTag nbt = custom.copyTag();
        String rootId = nbt.getString("id").orElse("");
        if (!rootId.isEmpty()) return rootId;
        if (nbt.contains("ExtraAttributes")) {
            CompoundTag extra = nbt.getCompound("ExtraAttributes").orElse(new CompoundTag());
            return extra.getString("id").orElse("");
        }
        return "";
    }

    public static List<Player> findAllPlayersWearingTikiMask(Level level, Entity around, double radius) {
        // The search region is a box, not a sphere: it reaches radius blocks along each axis, so a
        // match near a corner can be up to about 1.73 times the radius away. The box also includes
        // the entity passed as around.
        return level.getEntitiesOfClass(Player.class,
                around.getBoundingBox().inflate(radius),
                p -> TIKI_MASK_ID.equals(getSkyblockId(p.getItemBySlot(EquipmentSlot.HEAD))));
    }

    public static List<LivingEntity> findAllWikiTiki(Level level, Entity around, double radius) {
        return level.getEntitiesOfClass(LivingEntity.class,
                around.getBoundingBox().inflate(radius),
                e -> hasName(e, WIKI_TIKI_NAME));
    }

    public static Player findPlayerWearingTikiMask(Level level, Entity around, double radius) {
        // Uses the same filter as the list form; comparing squared distances picks the nearest
        // without square roots, and null means no match.
        return level.getEntitiesOfClass(Player.class,
                        around.getBoundingBox().inflate(radius),
                        p -> TIKI_MASK_ID.equals(getSkyblockId(p.getItemBySlot(EquipmentSlot.HEAD))))
                .stream()
                .min((a, b) -> Double.compare(a.distanceToSqr(around), b.distanceToSqr(around)))
                .orElse(null);
    }

    public static LivingEntity findWikiTiki(Level level, Entity around, double radius) {
        return level.getEntitiesOfClass(LivingEntity.class,
                        around.getBoundingBox().inflate(radius),
                        e -> hasName(e, WIKI_TIKI_NAME))
                .stream()
                .min((a, b) -> Double.compare(a.distanceToSqr(around), b.distanceToSqr(around)))
                .orElse(null);
    }

    /**
     * Produces one entry per player in range, formatted as name="id", with "" shown when no id was
     * found.
     */
    public static List<String> debugNearbyHelmets(Level level, Entity around, double radius) {
        return level.getEntitiesOfClass(Player.class,
                        around.getBoundingBox().inflate(radius),
                        p -> true)
                .stream()
                .map(p -> p.getName().getString() + "=\"" + getSkyblockId(p.getItemBySlot(EquipmentSlot.HEAD)) + "\"")
                .collect(Collectors.toList());
    }

    public static List<String> debugNearbyHelmetsVerbose(Level level, Entity around, double radius) {
        return level.getEntitiesOfClass(Player.class,
                        around.getBoundingBox().inflate(radius),
                        p -> true)
                .stream()
                .map(p -> p.getName().getString() + "=" + describeHelmet(p.getItemBySlot(EquipmentSlot.HEAD)))
                .collect(Collectors.toList());
    }

    /**
     * Follows the lookup order of getSkyblockId, but instead of an empty string it returns a
     * bracketed reason, with the raw tag, for the step that failed.
     */
    private static String describeHelmet(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "[empty stack]";
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) return "[no CUSTOM_DATA component; item=" + stack.getItem() + "]";
        CompoundTag nbt = custom.copyTag();
        String rootId = nbt.getString("id").orElse("");
        if (!rootId.isEmpty()) return "\"" + rootId + "\"";
        if (!nbt.contains("ExtraAttributes")) return "[CUSTOM_DATA present, no root id and no ExtraAttributes; raw=" + nbt + "]";
        CompoundTag extra = nbt.getCompound("ExtraAttributes").orElse(new CompoundTag());
        if (extra.getString("id").isEmpty()) return "[ExtraAttributes present, no id; raw=" + extra + "]";
        return "\"" + extra.getString("id").orElse("") + "\"";
    }

    /**
     * The match is a case-sensitive substring test on the custom name's text, so extra text around
     * the name still matches; entities without a custom name never match.
     */
    private static boolean hasName(Entity e, String name) {
        Component customName = e.getCustomName();
        if (customName == null) return false;
        return customName.getString().contains(name);
    }
}
