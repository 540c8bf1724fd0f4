// Stand-in for Minecraft's WanderingTrader: a trader with offers who leaves when its despawn delay runs out. Not the game's code.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class WanderingTrader extends Mob {
    private final MerchantOffers offers = new MerchantOffers();
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public void setDespawnDelay(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }

    public int getDespawnDelay() {
        return despawnDelay;
    }

    /** Counts the despawn delay down and leaves when it reaches zero. */
    @Override
    public void tick() {
        if (despawnDelay > 0 && --despawnDelay == 0) {
            discard();
        }
    }
}
