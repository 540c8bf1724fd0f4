// Stand-in for Minecraft's Player: a living entity with an inventory, food, a look direction and menus. Not the game's code.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Player extends LivingEntity {
    private static final double EYE_HEIGHT = 1.62D;
    private static final double RAY_STEP = 0.01D;

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        addAttribute(Attributes.BLOCK_BREAK_SPEED, 1.0D);
        addAttribute(Attributes.BLOCK_INTERACTION_RANGE, 4.5D);
        addAttribute(Attributes.FALL_DAMAGE_MULTIPLIER, 1.0D);
        addAttribute(Attributes.OXYGEN_BONUS, 0.0D);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1D);
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** Players here always play in survival. */
    public boolean isCreative() {
        return false;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public double blockInteractionRange() {
        return getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getValue();
    }

    /** Turns the player to look at the centre of a block. */
    public void lookAt(BlockPos target) {
        double dx = target.getX() + 0.5D - getX();
        double dy = target.getY() + 0.5D - (getY() + EYE_HEIGHT);
        double dz = target.getZ() + 0.5D - getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        setXRot((float) Math.toDegrees(-Math.atan2(dy, horizontal)));
    }

    /**
     * Follows a ray from the eyes along the look direction up to the range and returns the first
     * non-air block, or a miss at the ray's end.
     */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        double yaw = Math.toRadians(getYRot());
        double pitch = Math.toRadians(getXRot());
        double dirX = -Math.sin(yaw) * Math.cos(pitch);
        double dirY = -Math.sin(pitch);
        double dirZ = Math.cos(yaw) * Math.cos(pitch);
        double eyeY = getY() + EYE_HEIGHT;
        for (double travelled = 0.0D; travelled <= range; travelled += RAY_STEP) {
            BlockPos pos = BlockPos.containing(getX() + dirX * travelled, eyeY + dirY * travelled, getZ() + dirZ * travelled);
            if (!level.getBlockState(pos).isAir()) {
                return new BlockHitResult(pos, false);
            }
        }
        return new BlockHitResult(BlockPos.containing(getX() + dirX * range, eyeY + dirY * range, getZ() + dirZ * range), true);
    }

    /** A dying player drops everything in the inventory. */
    @Override
    protected List<ItemStack> deathDrops() {
        List<ItemStack> drops = super.deathDrops();
        drops.addAll(inventory.removeAll());
        return drops;
    }

    /** A dead player stays in the level until respawning. */
    @Override
    protected void onDeathRemoved() {
    }
}
