// Stand-in for the Bukkit API: a part of the item types.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, SHULKER_BOX,
    STONE, GRASS_BLOCK, DIRT, COBBLESTONE, OAK_PLANKS, OAK_LOG, SAND, GRAVEL, GLASS, BEDROCK,
    TNT, OBSIDIAN, TORCH, CHEST, CRAFTING_TABLE, FURNACE, ANVIL, HOPPER, DISPENSER, DROPPER,
    BARRIER, COMMAND_BLOCK, SPAWNER, END_CRYSTAL, RESPAWN_ANCHOR, BED, LAVA_BUCKET, WATER_BUCKET,
    BUCKET, FLINT_AND_STEEL, FIRE_CHARGE, BOW, ARROW, CROSSBOW, TRIDENT, ELYTRA,
    ENDER_PEARL, ENDER_EYE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, NETHERITE_INGOT, COAL,
    REDSTONE, DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_AXE, NETHERITE_SWORD, IRON_SWORD, SHIELD,
    APPLE, BREAD, GOLDEN_APPLE, POTION, SPLASH_POTION;

    /** Any case, with or without a "minecraft:" prefix; null for an unknown name. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
