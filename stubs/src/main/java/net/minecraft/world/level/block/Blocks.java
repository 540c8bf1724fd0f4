// Stand-in for Minecraft's Blocks: the blocks the mod names, registered by id. Not the game's code.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

/**
 * Each block is made from its id alone, with no strength, sound or other properties as the game's
 * Blocks gives them.
 */
public final class Blocks {
    private static final Map<ResourceLocation, Block> REGISTRY = new LinkedHashMap<>();

    public static final Block ACACIA_LOG = register("acacia_log", Block::new);
    public static final Block ACACIA_PLANKS = register("acacia_planks", Block::new);
    public static final Block AIR = register("air", AirBlock::new);
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Block::new);
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Block::new);
    public static final Block ANDESITE = register("andesite", Block::new);
    public static final Block BAMBOO_PLANKS = register("bamboo_planks", Block::new);
    public static final Block BASALT = register("basalt", Block::new);
    /**
     * A plain block here, so placing it makes no block entity, whereas the game's bee nest is a
     * beehive block that has one.
     */
    public static final Block BEE_NEST = register("bee_nest", Block::new);
    /**
     * Logs here are plain blocks with no axis property, whereas the game's logs are pillar blocks
     * whose state holds an axis.
     */
    public static final Block BIRCH_LOG = register("birch_log", Block::new);
    public static final Block BIRCH_PLANKS = register("birch_planks", Block::new);
    public static final Block BLACKSTONE = register("blackstone", Block::new);
    public static final Block BLUE_ICE = register("blue_ice", Block::new);
    public static final Block BRICKS = register("bricks", Block::new);
    public static final Block CHERRY_LOG = register("cherry_log", Block::new);
    public static final Block CHERRY_PLANKS = register("cherry_planks", Block::new);
    public static final Block CHEST = register("chest", ChestBlock::new);
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", Block::new);
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Block::new);
    public static final Block CLAY = register("clay", Block::new);
    public static final Block COAL_ORE = register("coal_ore", Block::new);
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new);
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new);
    public static final Block COBBLESTONE = register("cobblestone", Block::new);
    public static final Block COBWEB = register("cobweb", Block::new);
    public static final Block COPPER_ORE = register("copper_ore", Block::new);
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new);
    /**
     * A plain block here, whereas the game's crafting table opens a crafting menu when used.
     */
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new);
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Block::new);
    public static final Block CUT_RED_SANDSTONE = register("cut_red_sandstone", Block::new);
    public static final Block CUT_SANDSTONE = register("cut_sandstone", Block::new);
    public static final Block DARK_OAK_LOG = register("dark_oak_log", Block::new);
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", Block::new);
    public static final Block DARK_PRISMARINE = register("dark_prismarine", Block::new);
    public static final Block DEEPSLATE = register("deepslate", Block::new);
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", Block::new);
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", Block::new);
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", Block::new);
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", Block::new);
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Block::new);
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", Block::new);
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", Block::new);
    public static final Block DIORITE = register("diorite", Block::new);
    public static final Block DIRT = register("dirt", Block::new);
    public static final Block EMERALD_ORE = register("emerald_ore", Block::new);
    public static final Block END_ROD = register("end_rod", Block::new);
    public static final Block END_STONE = register("end_stone", Block::new);
    public static final Block END_STONE_BRICKS = register("end_stone_bricks", Block::new);
    public static final Block GLASS = register("glass", Block::new);
    public static final Block GLOWSTONE = register("glowstone", Block::new);
    public static final Block GOLD_ORE = register("gold_ore", Block::new);
    public static final Block GRANITE = register("granite", Block::new);
    public static final Block GRASS_BLOCK = register("grass_block", Block::new);
    public static final Block GRAVEL = register("gravel", FallingBlock::new);
    public static final Block HAY_BLOCK = register("hay_block", Block::new);
    public static final Block ICE = register("ice", Block::new);
    public static final Block IRON_ORE = register("iron_ore", Block::new);
    public static final Block JUNGLE_LOG = register("jungle_log", Block::new);
    public static final Block JUNGLE_PLANKS = register("jungle_planks", Block::new);
    public static final Block LAPIS_ORE = register("lapis_ore", Block::new);
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new);
    public static final Block MANGROVE_LOG = register("mangrove_log", Block::new);
    public static final Block MANGROVE_PLANKS = register("mangrove_planks", Block::new);
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", Block::new);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new);
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new);
    public static final Block MOSS_BLOCK = register("moss_block", Block::new);
    public static final Block MUD = register("mud", Block::new);
    public static final Block MUD_BRICKS = register("mud_bricks", Block::new);
    public static final Block NETHERRACK = register("netherrack", Block::new);
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", Block::new);
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", Block::new);
    /**
     * A plain block with no connection properties, whereas the game's fence is a FenceBlock.
     */
    public static final Block OAK_FENCE = register("oak_fence", Block::new);
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new);
    public static final Block OAK_LOG = register("oak_log", Block::new);
    public static final Block OAK_PLANKS = register("oak_planks", Block::new);
    public static final Block OBSIDIAN = register("obsidian", Block::new);
    public static final Block PACKED_ICE = register("packed_ice", Block::new);
    public static final Block PACKED_MUD = register("packed_mud", Block::new);
    public static final Block PODZOL = register("podzol", Block::new);
    public static final Block PRISMARINE = register("prismarine", Block::new);
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks", Block::new);
    public static final Block PURPUR_BLOCK = register("purpur_block", Block::new);
    public static final Block PURPUR_PILLAR = register("purpur_pillar", Block::new);
    public static final Block REDSTONE_ORE = register("redstone_ore", Block::new);
    public static final Block RED_SAND = register("red_sand", FallingBlock::new);
    public static final Block RED_SANDSTONE = register("red_sandstone", Block::new);
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new);
    public static final Block SAND = register("sand", FallingBlock::new);
    public static final Block SANDSTONE = register("sandstone", Block::new);
    public static final Block SLIME_BLOCK = register("slime_block", Block::new);
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", Block::new);
    public static final Block SNOW_BLOCK = register("snow_block", Block::new);
    public static final Block SOUL_SOIL = register("soul_soil", Block::new);
    public static final Block SPRUCE_LOG = register("spruce_log", Block::new);
    public static final Block SPRUCE_PLANKS = register("spruce_planks", Block::new);
    public static final Block STONE = register("stone", Block::new);
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new);
    public static final Block STRIPPED_ACACIA_LOG = register("stripped_acacia_log", Block::new);
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", Block::new);
    public static final Block STRIPPED_CHERRY_LOG = register("stripped_cherry_log", Block::new);
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", Block::new);
    public static final Block STRIPPED_JUNGLE_LOG = register("stripped_jungle_log", Block::new);
    public static final Block STRIPPED_MANGROVE_LOG = register("stripped_mangrove_log", Block::new);
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new);
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", Block::new);
    public static final Block TERRACOTTA = register("terracotta", Block::new);
    public static final Block TUFF = register("tuff", Block::new);

    private Blocks() {
    }

    private static Block register(String path, Function<ResourceLocation, Block> factory) {
        Block block = factory.apply(ResourceLocation.withDefaultNamespace(path));
        REGISTRY.put(block.id(), block);
        if (!block.isAir()) {
            // Registers each non-air block's item here as a plain item stacking to 64, whereas the
            // game declares block items, as BlockItem instances, in Items.
            block.asItem();
        }
        return block;
    }

    /** The block registered under this id, or null. */
    public static Block byId(ResourceLocation id) {
        // Finds only blocks declared in this class, whereas the game looks ids up in the built-in
        // block registry, where an unknown id gives air rather than null.
        return REGISTRY.get(id);
    }
}
