// Stand-in for Minecraft's EntityType: a kind of entity with its size and default health and attack damage, which can spawn one. Not the game's code.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, 0.25F, 0.25F, 0.0D, 0.0D);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F, 20.0D, 1.0D);
    /**
     * Every mob kind here shares one 0.6 by 1.95 box, whereas Minecraft gives each kind its own
     * size, such as a smaller chicken or a larger ravager.
     */
    public static final EntityType<Mob> BAT = new EntityType<>("bat", Mob::new, 0.6F, 1.95F, 6.0D, 0.0D);
    public static final EntityType<Mob> BEE = new EntityType<>("bee", Mob::new, 0.6F, 1.95F, 10.0D, 2.0D);
    public static final EntityType<Mob> BLAZE = new EntityType<>("blaze", Mob::new, 0.6F, 1.95F, 20.0D, 6.0D);
    public static final EntityType<Mob> CAVE_SPIDER = new EntityType<>("cave_spider", Mob::new, 0.6F, 1.95F, 12.0D, 2.0D);
    public static final EntityType<Mob> CHICKEN = new EntityType<>("chicken", Mob::new, 0.6F, 1.95F, 4.0D, 0.0D);
    public static final EntityType<Mob> COW = new EntityType<>("cow", Mob::new, 0.6F, 1.95F, 10.0D, 0.0D);
    public static final EntityType<Mob> DROWNED = new EntityType<>("drowned", Mob::new, 0.6F, 1.95F, 20.0D, 3.0D);
    public static final EntityType<Mob> ENDERMAN = new EntityType<>("enderman", Mob::new, 0.6F, 1.95F, 40.0D, 7.0D);
    public static final EntityType<Mob> FOX = new EntityType<>("fox", Mob::new, 0.6F, 1.95F, 10.0D, 2.0D);
    public static final EntityType<Mob> FROG = new EntityType<>("frog", Mob::new, 0.6F, 1.95F, 10.0D, 0.0D);
    public static final EntityType<Mob> HUSK = new EntityType<>("husk", Mob::new, 0.6F, 1.95F, 20.0D, 3.0D);
    public static final EntityType<Mob> MAGMA_CUBE = new EntityType<>("magma_cube", Mob::new, 0.6F, 1.95F, 16.0D, 3.0D);
    public static final EntityType<Mob> PIG = new EntityType<>("pig", Mob::new, 0.6F, 1.95F, 10.0D, 0.0D);
    public static final EntityType<Mob> PIGLIN_BRUTE = new EntityType<>("piglin_brute", Mob::new, 0.6F, 1.95F, 50.0D, 7.0D);
    public static final EntityType<Mob> RABBIT = new EntityType<>("rabbit", Mob::new, 0.6F, 1.95F, 3.0D, 0.0D);
    public static final EntityType<Mob> RAVAGER = new EntityType<>("ravager", Mob::new, 0.6F, 1.95F, 100.0D, 12.0D);
    public static final EntityType<Mob> SHEEP = new EntityType<>("sheep", Mob::new, 0.6F, 1.95F, 8.0D, 0.0D);
    public static final EntityType<Mob> SHULKER = new EntityType<>("shulker", Mob::new, 0.6F, 1.95F, 30.0D, 0.0D);
    public static final EntityType<Mob> SKELETON = new EntityType<>("skeleton", Mob::new, 0.6F, 1.95F, 20.0D, 2.0D);
    public static final EntityType<Mob> SLIME = new EntityType<>("slime", Mob::new, 0.6F, 1.95F, 16.0D, 2.0D);
    public static final EntityType<Mob> SPIDER = new EntityType<>("spider", Mob::new, 0.6F, 1.95F, 16.0D, 2.0D);
    public static final EntityType<Mob> STRAY = new EntityType<>("stray", Mob::new, 0.6F, 1.95F, 20.0D, 2.0D);
    public static final EntityType<Mob> TURTLE = new EntityType<>("turtle", Mob::new, 0.6F, 1.95F, 30.0D, 0.0D);
    public static final EntityType<Mob> VINDICATOR = new EntityType<>("vindicator", Mob::new, 0.6F, 1.95F, 24.0D, 5.0D);
    public static final EntityType<WanderingTrader> WANDERING_TRADER = new EntityType<>("wandering_trader", WanderingTrader::new, 0.6F, 1.95F, 20.0D, 0.0D);
    public static final EntityType<Mob> WITHER_SKELETON = new EntityType<>("wither_skeleton", Mob::new, 0.6F, 1.95F, 20.0D, 4.0D);
    public static final EntityType<Mob> WOLF = new EntityType<>("wolf", Mob::new, 0.6F, 1.95F, 8.0D, 4.0D);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, 0.6F, 1.95F, 20.0D, 3.0D);
    public static final EntityType<Mob> ZOMBIFIED_PIGLIN = new EntityType<>("zombified_piglin", Mob::new, 0.6F, 1.95F, 20.0D, 5.0D);

    private final ResourceLocation id;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;
    /**
     * Held on the type here, while Minecraft keeps health and attack damage as attributes on each
     * entity.
     */
    private final double maxHealth;
    private final double attackDamage;

    private EntityType(String path, BiFunction<EntityType<T>, Level, T> factory, float width, float height, double maxHealth, double attackDamage) {
        this.id = ResourceLocation.withDefaultNamespace(path);
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public double maxHealth() {
        return maxHealth;
    }

    /** Zero for a kind that has no attack damage attribute. */
    public double attackDamage() {
        return attackDamage;
    }

    /** Makes a new entity of this type standing on the centre of the block's floor and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        // The item type has no factory here, so spawn gives null for it, unlike Minecraft's item
        // type.
        if (factory == null) {
            return null;
        }
        // No finalizeSpawn runs on a new mob here, while Minecraft's spawn calls it for mobs.
        T entity = factory.apply(this, level);
        entity.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        return level.addFreshEntity(entity) ? entity : null;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
