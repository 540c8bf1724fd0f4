// Stand-in for Minecraft's Items: the items the mod names, registered by id with their stack limits. Not the game's code.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/**
 * Only the items named here exist, and each is built from its id and a stack size alone, without
 * the durability, food values or rarity that the game's Items sets on many of them.
 */
public final class Items {
    public static final Item ACACIA_SAPLING = register("acacia_sapling", 64);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", 64);
    public static final Item ANCIENT_DEBRIS = register("ancient_debris", 64);
    public static final Item APPLE = register("apple", 64);
    public static final Item ARROW = register("arrow", 64);
    public static final Item BIRCH_SAPLING = register("birch_sapling", 64);
    public static final Item BLAZE_POWDER = register("blaze_powder", 64);
    public static final Item BONE = register("bone", 64);
    public static final Item BONE_MEAL = register("bone_meal", 64);
    public static final Item BOOK = register("book", 64);
    public static final Item BOW = register("bow", 1);
    public static final Item BREAD = register("bread", 64);
    public static final Item BUCKET = register("bucket", 16);
    public static final Item CACTUS = register("cactus", 64);
    public static final Item CARROT = register("carrot", 64);
    public static final Item CHORUS_FRUIT = register("chorus_fruit", 64);
    public static final Item CLAY_BALL = register("clay_ball", 64);
    public static final Item CLOCK = register("clock", 64);
    public static final Item COAL = register("coal", 64);
    public static final Item COCOA_BEANS = register("cocoa_beans", 64);
    public static final Item COMPASS = register("compass", 64);
    public static final Item COOKED_BEEF = register("cooked_beef", 64);
    public static final Item COOKED_COD = register("cooked_cod", 64);
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", 64);
    public static final Item COOKED_RABBIT = register("cooked_rabbit", 64);
    public static final Item DARK_OAK_SAPLING = register("dark_oak_sapling", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EGG = register("egg", 16);
    public static final Item ELYTRA = register("elytra", 1);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", 64);
    public static final Item ENDER_EYE = register("ender_eye", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", 64);
    public static final Item FEATHER = register("feather", 64);
    public static final Item FISHING_ROD = register("fishing_rod", 1);
    public static final Item FLINT = register("flint", 64);
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", 1);
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", 64);
    public static final Item GOLDEN_APPLE = register("golden_apple", 64);
    public static final Item GOLDEN_CARROT = register("golden_carrot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item GOLD_NUGGET = register("gold_nugget", 64);
    public static final Item GUNPOWDER = register("gunpowder", 64);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate");
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item IRON_NUGGET = register("iron_nugget", 64);
    /**
     * Tools and weapons get only a stack size of 1, with no tier, attack damage or durability
     * passed as the game gives them.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", 1);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item JUNGLE_SAPLING = register("jungle_sapling", 64);
    public static final Item KELP = register("kelp", 64);
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", 64);
    public static final Item LAVA_BUCKET = register("lava_bucket", 1);
    public static final Item LEAD = register("lead", 64);
    public static final Item LEATHER_BOOTS = armor("leather_boots");
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate");
    public static final Item LEATHER_HELMET = armor("leather_helmet");
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings");
    public static final Item MAGMA_CREAM = register("magma_cream", 64);
    public static final Item MANGROVE_PROPAGULE = register("mangrove_propagule", 64);
    public static final Item NAME_TAG = register("name_tag", 64);
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", 64);
    public static final Item NETHERITE_SWORD = register("netherite_sword", 1);
    public static final Item NETHER_STAR = register("nether_star", 64);
    public static final Item OAK_SAPLING = register("oak_sapling", 64);
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", 64);
    public static final Item POTATO = register("potato", 64);
    public static final Item PRISMARINE_CRYSTALS = register("prismarine_crystals", 64);
    public static final Item PRISMARINE_SHARD = register("prismarine_shard", 64);
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds", 64);
    public static final Item QUARTZ = register("quartz", 64);
    public static final Item RABBIT_FOOT = register("rabbit_foot", 64);
    public static final Item RAW_COPPER = register("raw_copper", 64);
    public static final Item RAW_IRON = register("raw_iron", 64);
    public static final Item REDSTONE = register("redstone", 64);
    public static final Item REDSTONE_TORCH = register("redstone_torch", 64);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", 64);
    public static final Item SADDLE = register("saddle", 1);
    public static final Item SHIELD = register("shield", 1);
    public static final Item SLIME_BALL = register("slime_ball", 64);
    public static final Item SNOWBALL = register("snowball", 16);
    public static final Item SPIDER_EYE = register("spider_eye", 64);
    public static final Item SPRUCE_SAPLING = register("spruce_sapling", 64);
    public static final Item STICK = register("stick", 64);
    public static final Item STONE_AXE = register("stone_axe", 1);
    public static final Item STONE_PICKAXE = register("stone_pickaxe", 1);
    public static final Item STONE_SHOVEL = register("stone_shovel", 1);
    public static final Item STRING = register("string", 64);
    public static final Item SWEET_BERRIES = register("sweet_berries", 64);
    public static final Item TORCH = register("torch", 64);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 1);
    public static final Item TRIDENT = register("trident", 1);
    public static final Item TURTLE_HELMET = armor("turtle_helmet");
    public static final Item VINE = register("vine", 64);
    public static final Item WATER_BUCKET = register("water_bucket", 1);
    public static final Item WHEAT = register("wheat", 64);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", 64);
    public static final Item WOLF_ARMOR = armor("wolf_armor");
    public static final Item WOODEN_AXE = register("wooden_axe", 1);
    public static final Item WOODEN_HOE = register("wooden_hoe", 1);
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", 1);
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", 1);

    private Items() {
    }

    /**
     * Builds a plain Item, so acacia_sapling, torch, wheat_seeds, cactus and the like cannot place
     * a block here, unlike the game, where they are block items.
     */
    private static Item register(String path, int maxStackSize) {
        return Item.register(ResourceLocation.withDefaultNamespace(path), id -> new Item(id, maxStackSize));
    }

    private static Item armor(String path) {
        return Item.register(ResourceLocation.withDefaultNamespace(path), ArmorItem::new);
    }
}
