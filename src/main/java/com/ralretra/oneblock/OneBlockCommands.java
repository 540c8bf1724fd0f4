/*
 * Registers the /oneblock chat command tree with Brigadier and runs each branch through a static
 * handler that reads or changes the world's OneBlock state via OneBlockSavedData, OneBlockCore,
 * OneBlockRemnants and the phase and milestone lookups. The help, stats, next, phase and remnant
 * branches are open to any source. Set, create, reset and each debug branch first call
 * hasOperatorPermission, which sends a failure and makes the handler return 0 when the source
 * lacks the operator level. Handlers read the generated count once and capture it in their message
 * suppliers, so every line of one reply describes the same count. The formatting helpers at the
 * end build the coloured label-and-value lines that all replies share.
 */
package com.ralretra.oneblock;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class OneBlockCommands {
   /**
    * The one permission level used everywhere in this class: it picks which help lines are shown
    * and gates set, create, reset and every debug branch, so changing it moves all of those gates
    * at once.
    */
   private static final int OPERATOR_PERMISSION_LEVEL = 2;

   /**
    * All members are static and reached through register, so no instance is ever needed.
    */
   private OneBlockCommands() {
   }

   /**
    * Builds the whole tree in a single register call. Bare /oneblock runs the same handler as
    * /oneblock help. No node uses requires(...), so every literal is usable by every source, and
    * access is enforced inside the handlers instead. Each handler's int return becomes the command
    * result: 1 on success, 0 when it refused or failed.
    */
   public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
      // Argument bounds are enforced by Brigadier before any handler runs. longArg(0L) rejects a
      // negative setcount amount, and integer(1, 1000) keeps the startercraft sample between 1 and
      // 1000 draws. Bare /oneblock debug only runs the permission check and prints nothing to an
      // operator.
      dispatcher.register(Commands.literal("oneblock")
         .executes(context -> showHelp(context.getSource()))
         .then(Commands.literal("help").executes(context -> showHelp(context.getSource())))
         .then(Commands.literal("stats").executes(context -> showStats(context.getSource())))
         .then(Commands.literal("next").executes(context -> showNext(context.getSource())))
         .then(Commands.literal("phase").executes(context -> showPhase(context.getSource())))
         .then(Commands.literal("remnant").executes(context -> showRemnant(context.getSource())))
         .then(Commands.literal("set").executes(context -> setPosition(context.getSource())))
         .then(Commands.literal("create").executes(context -> createStarterSetup(context.getSource())))
         .then(Commands.literal("reset").executes(context -> resetStats(context.getSource())))
         .then(Commands.literal("debug")
            .executes(context -> requireOperator(context.getSource()))
            .then(Commands.literal("setcount")
               .then(Commands.argument("amount", LongArgumentType.longArg(0L))
                  .executes(context -> debugSetCount(context.getSource(), LongArgumentType.getLong(context, "amount")))))
            .then(Commands.literal("nextphase").executes(context -> debugNextPhase(context.getSource())))
            .then(Commands.literal("nextmilestone").executes(context -> debugNextMilestone(context.getSource())))
            .then(Commands.literal("events").executes(context -> debugEvents(context.getSource())))
            .then(Commands.literal("remnant")
               .then(Commands.literal("status").executes(context -> debugRemnantStatus(context.getSource())))
               .then(Commands.literal("create").executes(context -> debugRemnantCreate(context.getSource())))
               .then(Commands.literal("clear").executes(context -> debugRemnantClear(context.getSource()))))
            .then(Commands.literal("forcechest").executes(context -> debugForceChest(context.getSource())))
            .then(Commands.literal("startercraft")
               .then(Commands.argument("draws", IntegerArgumentType.integer(1, 1000))
                  .executes(context -> debugStarterCraftingTest(context.getSource(), IntegerArgumentType.getInteger(context, "draws")))))
            .then(Commands.literal("trigger")
               .then(Commands.literal("trader").executes(context -> debugTriggerTrader(context.getSource())))
               .then(Commands.literal("meteor").executes(context -> debugTriggerMeteor(context.getSource())))
               .then(Commands.literal("miniboss").executes(context -> debugTriggerMiniboss(context.getSource())))))
      );
   }

   /**
    * Always sends the public lines. The set, create, reset and debug lines are added only for the
    * operator level. The lines are literal strings, not read from the tree, so a branch added in
    * register also needs its own line here.
    */
   private static int showHelp(CommandSourceStack source) {
      // The false flag keeps each help line to the sender instead of also broadcasting it to other
      // operators and the server log.
      source.sendSuccess(
         () -> Component.literal("RalreTra OneBlock Commands").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
         false
      );
      source.sendSuccess(() -> commandHelpLine("/oneblock help", "Show commands"), false);
      source.sendSuccess(() -> commandHelpLine("/oneblock stats", "Show progress"), false);
      source.sendSuccess(() -> commandHelpLine("/oneblock next", "Show what comes next"), false);
      source.sendSuccess(() -> commandHelpLine("/oneblock phase", "Show phase progress"), false);
      source.sendSuccess(() -> commandHelpLine("/oneblock remnant", "Show soul remnant status"), false);
      // Calls source.hasPermission directly rather than hasOperatorPermission, so a non-operator
      // just sees the shorter list with no failure message.
      if (source.hasPermission(OPERATOR_PERMISSION_LEVEL)) {
         source.sendSuccess(() -> commandHelpLine("/oneblock create", "Create the OneBlock setup"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock set", "Set the OneBlock position"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock reset", "Reset OneBlock progress"), false);
         source.sendSuccess(
            () -> Component.literal("Debug Commands").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD),
            false
         );
         source.sendSuccess(() -> commandHelpLine("/oneblock debug setcount <amount>", "Set progress for testing"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug nextphase", "Prepare the next phase test"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug nextmilestone", "Prepare the next milestone test"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug events", "Show event balancing info"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug remnant status", "Show remnant debug info"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug remnant create", "Create a test remnant"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug remnant clear", "Clear your test remnant"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug forcechest", "Force a phase loot chest"), false);
         source.sendSuccess(
            () -> commandHelpLine("/oneblock debug startercraft <draws>", "Test the Starter Crafting Table cap"),
            false
         );
         source.sendSuccess(() -> commandHelpLine("/oneblock debug trigger trader", "Force-spawn a Wandering Trader"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug trigger meteor", "Force-schedule a meteor impact"), false);
         source.sendSuccess(() -> commandHelpLine("/oneblock debug trigger miniboss", "Force-spawn a miniboss"), false);
      }

      // Help cannot fail, so it always reports success.
      return 1;
   }

   /**
    * The count is read once and captured by every supplier below, so the phase, next phase and
    * next reward lines are all computed from the same value.
    */
   private static int showStats(CommandSourceStack source) {
      long generatedCount = OneBlockSavedData.get(source.getLevel()).getGeneratedCount();
      // forCount maps the running total to the phase that contains it. The same mapping is used by
      // showNext, showPhase and the trader and miniboss triggers.
      OneBlockPhase phase = OneBlockPhase.forCount(generatedCount);
      source.sendSuccess(
         () -> Component.literal("RalreTra OneBlock").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
         false
      );
      source.sendSuccess(
         () -> statLine("Blocks generated: ", Component.literal(Long.toString(generatedCount)).withStyle(ChatFormatting.YELLOW)),
         false
      );
      source.sendSuccess(() -> statLine("Current phase: ", Component.literal(phase.displayName()).withStyle(ChatFormatting.GREEN)), false);
      // These two helpers each look up the next phase or milestone from the count themselves,
      // whereas showNext looks them up once and passes the results in.
      source.sendSuccess(() -> nextPhaseMessage(generatedCount), false);
      source.sendSuccess(() -> nextMilestoneMessage(generatedCount), false);
      return 1;
   }

   /**
    * Looks up the next phase and next milestone once, then hands the Optionals to the progress
    * helpers. Those helpers render both the target count and the blocks still remaining.
    */
   private static int showNext(CommandSourceStack source) {
      long generatedCount = OneBlockSavedData.get(source.getLevel()).getGeneratedCount();
      OneBlockPhase phase = OneBlockPhase.forCount(generatedCount);
      Optional<OneBlockPhase> nextPhase = OneBlockPhase.nextAfter(generatedCount);
      Optional<OneBlockMilestone> nextMilestone = OneBlockMilestone.nextAfter(generatedCount);
      source.sendSuccess(
         () -> Component.literal("RalreTra OneBlock - Next Steps")
            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
         false
      );
      source.sendSuccess(() -> statLine("Current phase: ", Component.literal(phase.displayName()).withStyle(ChatFormatting.GREEN)), false);
      source.sendSuccess(
         () -> statLine("Blocks: ", Component.literal(Long.toString(generatedCount)).withStyle(ChatFormatting.YELLOW)),
         false
      );
      source.sendSuccess(() -> nextMilestoneProgressMessage(generatedCount, nextMilestone), false);
      source.sendSuccess(() -> nextPhaseProgressMessage(generatedCount, nextPhase), false);
      // When there is no later phase, orElse falls back to the current phase, so the final phase
      // lists its own resources instead of leaving the line empty.
      source.sendSuccess(() -> statLine("Upcoming resources: ", Component.literal(upcomingResources(nextPhase.orElse(phase))).withStyle(ChatFormatting.AQUA)), false);
      // The event hint depends only on the raw count, not on the phase.
      source.sendSuccess(() -> possibleEventsMessage(generatedCount), false);
      return 1;
   }

   /**
    * A shorter view that adds the phase theme. These lines are plain unstyled text, unlike the
    * coloured stats views.
    */
   private static int showPhase(CommandSourceStack source) {
      long generatedCount = OneBlockSavedData.get(source.getLevel()).getGeneratedCount();
      OneBlockPhase phase = OneBlockPhase.forCount(generatedCount);
      source.sendSuccess(() -> Component.literal("Current phase: " + phase.displayName()), false);
      source.sendSuccess(() -> Component.literal("Theme: " + phase.theme()), false);
      source.sendSuccess(() -> nextPhaseMessage(generatedCount), false);
      return 1;
   }

   /**
    * A player source gets the details of their own remnant via OneBlockRemnants. Any other source,
    * such as the server console, skips that block and gets only the world-wide count of active
    * remnants.
    */
   private static int showRemnant(CommandSourceStack source) {
      source.sendSuccess(
         () -> Component.literal("Soul Remnant").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
         false
      );
      // The pattern match tests and binds in one step, so the block below runs only for an actual
      // player entity.
      if (source.getEntity() instanceof ServerPlayer player) {
         Optional<OneBlockSavedData.VoidRemnant> remnant = OneBlockRemnants.getPlayerRemnant(player);
         // An empty Optional means the player has no remnant. The reply stops after the status
         // line and still counts as success.
         if (remnant.isEmpty()) {
            source.sendSuccess(() -> statLine("Status: ", Component.literal("none").withStyle(ChatFormatting.GRAY)), false);
            return 1;
         }

         // Unwrapped once so the suppliers below capture the remnant value itself rather than the
         // Optional.
         OneBlockSavedData.VoidRemnant value = remnant.get();
         source.sendSuccess(() -> statLine("Status: ", Component.literal("active").withStyle(ChatFormatting.AQUA)), false);
         source.sendSuccess(
            () -> statLine(
               "Location: ",
               Component.literal(value.pos().getX() + ", " + value.pos().getY() + ", " + value.pos().getZ()).withStyle(ChatFormatting.YELLOW)
            ),
            false
         );
         source.sendSuccess(() -> statLine("Stored items: ", Component.literal(Integer.toString(value.itemCount())).withStyle(ChatFormatting.YELLOW)), false);
         // The stage is printed against a fixed maximum of 3 written here, not read from the
         // remnant.
         source.sendSuccess(
            () -> statLine("Decay stage: ", Component.literal(value.decayStage() + "/3").withStyle(ChatFormatting.YELLOW)),
            false
         );
         source.sendSuccess(
            () -> statLine("Recovery: ", Component.literal("Just get close to its location.").withStyle(ChatFormatting.GREEN)),
            false
         );
         return 1;
      }

      // Reached only when the source is not a player.
      int activeRemnants = OneBlockSavedData.get(source.getLevel()).getActiveVoidRemnantCount();
      source.sendSuccess(() -> statLine("Active remnants: ", Component.literal(Integer.toString(activeRemnants)).withStyle(ChatFormatting.YELLOW)), false);
      return 1;
   }

   /**
    * Used only by bare /oneblock debug. For an operator it returns 1 with no message; otherwise it
    * returns 0 after hasOperatorPermission has sent the failure.
    */
   private static int requireOperator(CommandSourceStack source) {
      return hasOperatorPermission(source) ? 1 : 0;
   }

   /**
    * The shared gate for every changing and debug handler. On refusal it sends the failure itself,
    * so callers only return 0 and should not send a second message.
    */
   private static boolean hasOperatorPermission(CommandSourceStack source) {
      if (source.hasPermission(OPERATOR_PERMISSION_LEVEL)) {
         return true;
      }

      source.sendFailure(Component.literal("You do not have permission to use this command."));
      return false;
   }

   /**
    * Permission is checked before getPlayerOrException. A non-operator console therefore gets the
    * permission message, while an operator console reaches the exception, which Brigadier reports
    * as a command error.
    */
   private static int setPosition(CommandSourceStack source) throws CommandSyntaxException {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerPlayer player = source.getPlayerOrException();
      // Ray-casts from the player's view up to their block interaction range. A partial tick of 0
      // uses the current position, and the false flag keeps fluids from counting as hits.
      HitResult hitResult = player.pick(player.blockInteractionRange(), 0.0F, false);
      // A miss still returns a hit result, of type MISS, so both the instanceof test and the type
      // check are needed before the block position is read.
      if (hitResult instanceof BlockHitResult blockHitResult && hitResult.getType() == HitResult.Type.BLOCK) {
         BlockPos pos = blockHitResult.getBlockPos();
         ServerLevel level = source.getLevel();
         // The block at the target is made usable before the position is stored. The returned flag
         // only decides whether the extra sentence about dirt is appended to the reply.
         boolean replacedUnsafeBlock = OneBlockCore.ensureSafeActiveBlock(level, pos);
         OneBlockSavedData.get(level).setOneBlockPos(pos);
         // The true flag, used here and by the other changing handlers, lets the confirmation also
         // reach other operators and the server log.
         source.sendSuccess(
            () -> Component.literal(
               "OneBlock position set to " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "."
                  + (replacedUnsafeBlock ? " Replaced unsupported falling block with dirt." : "")
            ),
            true
         );
         return 1;
      } else {
         // Nothing is stored when the player is not looking at a block within reach.
         source.sendFailure(Component.literal("Look at a block to set the OneBlock position."));
         return 0;
      }
   }

   /**
    * The steps run in a fixed order. The center is computed from the player and the setup is built
    * there. Only then is the player moved using the returned SetupResult and given the start
    * advancement. The reply reports the center, not any position inside the setup.
    */
   private static int createStarterSetup(CommandSourceStack source) throws CommandSyntaxException {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerPlayer player = source.getPlayerOrException();
      ServerLevel level = source.getLevel();
      BlockPos center = OneBlockCore.getManualStarterCenter(player);
      OneBlockCore.SetupResult setup = OneBlockCore.createStarterOneBlock(level, center);
      OneBlockCore.movePlayerToSetup(player, setup);
      OneBlockAdvancements.awardStart(player);
      source.sendSuccess(
         () -> Component.literal(
            "Created Ralretra OneBlock start at " + center.getX() + ", " + center.getY() + ", " + center.getZ() + "."
         ),
         true
      );
      return 1;
   }

   private static int resetStats(CommandSourceStack source) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      // Only the generated count, and the passive-animal cooldown counted in it, are touched here.
      // The stored OneBlock position is left as it is.
      OneBlockSavedData.get(source.getLevel()).resetGeneratedCount();
      // Uses the same level as the saved-data reset just above it.
      OneBlockCore.resetPassiveAnimalCooldown(source.getLevel());
      // Broadcast like the other changes, so other operators see that progress was wiped.
      source.sendSuccess(() -> Component.literal("Generated OneBlock count reset."), true);
      return 1;
   }

   /**
    * The amount is already non-negative because of the longArg(0L) bound. Within this method it
    * simply overwrites the stored count, with no other step.
    */
   private static int debugSetCount(CommandSourceStack source, long amount) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      OneBlockSavedData.get(source.getLevel()).setGeneratedCount(amount);
      source.sendSuccess(() -> Component.literal("Generated OneBlock count set to " + amount + "."), true);
      return 1;
   }

   /**
    * Parks the count one short of the next phase, so the next break of the OneBlock crosses the
    * boundary. For example, at count 430 with a next phase starting at 500, the target is 499. In
    * the final phase nextAfter is empty, and the handler fails without changing anything.
    */
   private static int debugNextPhase(CommandSourceStack source) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      OneBlockSavedData data = OneBlockSavedData.get(source.getLevel());
      long generatedCount = data.getGeneratedCount();
      Optional<OneBlockPhase> nextPhase = OneBlockPhase.nextAfter(generatedCount);
      if (nextPhase.isEmpty()) {
         source.sendFailure(Component.literal("There is no later phase."));
         return 0;
      }

      // Math.max stores 0 rather than -1 if the looked-up phase were to start at count 0.
      long targetCount = Math.max(0L, nextPhase.get().startCount() - 1L);
      data.setGeneratedCount(targetCount);
      source.sendSuccess(
         () -> Component.literal(
            "Set count to " + targetCount + ". Break the OneBlock to enter " + nextPhase.get().displayName() + "."
         ),
         true
      );
      return 1;
   }

   /**
    * Works like debugNextPhase, but targets the milestone threshold. For example, if the next
    * milestone is at 1000, the count becomes 999 and the following break reaches it. When no later
    * milestone exists, the count is left as it is.
    */
   private static int debugNextMilestone(CommandSourceStack source) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      OneBlockSavedData data = OneBlockSavedData.get(source.getLevel());
      long generatedCount = data.getGeneratedCount();
      Optional<OneBlockMilestone> nextMilestone = OneBlockMilestone.nextAfter(generatedCount);
      if (nextMilestone.isEmpty()) {
         source.sendFailure(Component.literal("There is no later milestone reward."));
         return 0;
      }

      // The same clamp as in debugNextPhase keeps a threshold of 0 from producing a negative
      // count.
      long targetCount = Math.max(0L, nextMilestone.get().threshold() - 1L);
      data.setGeneratedCount(targetCount);
      source.sendSuccess(
         () -> Component.literal(
            "Set count to " + targetCount + ". Break the OneBlock to receive " + nextMilestone.get().displayName() + "."
         ),
         true
      );
      return 1;
   }

   /**
    * The saved data is fetched here and passed in, so forceChest works on the same instance. A
    * false result is reported to the sender as a missing OneBlock position.
    */
   private static int debugForceChest(CommandSourceStack source) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      OneBlockSavedData data = OneBlockSavedData.get(source.getLevel());
      if (!OneBlockCore.forceChest(source.getLevel(), data)) {
         source.sendFailure(Component.literal("Set a OneBlock position before forcing a chest."));
         return 0;
      }

      source.sendSuccess(() -> Component.literal("Forced the active OneBlock to a phase loot chest."), true);
      return 1;
   }

   /**
    * Every draw is taken from the Starter pool, whatever the world's current phase, at the stored
    * OneBlock position and with the level's own random source. It reports how many draws came up
    * as crafting tables next to the lifetime total and the cap.
    */
   private static int debugStarterCraftingTest(CommandSourceStack source, int draws) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerLevel level = source.getLevel();
      OneBlockSavedData data = OneBlockSavedData.get(level);
      Optional<BlockPos> pos = data.getOneBlockPos();
      // A stored position is required because each draw is taken at that position.
      if (pos.isEmpty()) {
         source.sendFailure(Component.literal("Set a OneBlock position before running this test."));
         return 0;
      }

      // Samples the Starter phase block pool and counts how often a crafting table comes up
      int craftingTablesThisRun = 0;
      for (int i = 0; i < draws; i++) {
         BlockState state = OneBlockCore.getSafeRandomState(level, pos.get(), level.getRandom(), OneBlockPhase.STARTER);
         if (state.is(Blocks.CRAFTING_TABLE)) {
            craftingTablesThisRun++;
         }
      }

      // This is read after the draws have finished.
      int totalGranted = data.getCraftingTablesGranted();
      // Copied into a final local because the message supplier lambda can only capture effectively
      // final variables, and the counter was changed inside the loop.
      int craftingTablesThisRunFinal = craftingTablesThisRun;
      source.sendSuccess(
         () -> Component.literal(
            "Drew " + draws + " Starter blocks: " + craftingTablesThisRunFinal
               + " were Crafting Table this run. Lifetime granted so far: "
               + totalGranted + "/" + OneBlockCore.MAX_STARTER_CRAFTING_TABLES + "."
         ),
         true
      );
      return 1;
   }

   /**
    * Shows the world-wide active count to any source. The per-player line is added only for a
    * player, and it reads the saved data directly by UUID rather than going through
    * OneBlockRemnants as showRemnant does.
    */
   private static int debugRemnantStatus(CommandSourceStack source) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      OneBlockSavedData data = OneBlockSavedData.get(source.getLevel());
      source.sendSuccess(
         () -> Component.literal("Soul Remnant Debug").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
         false
      );
      source.sendSuccess(
         () -> statLine("Active remnants: ", Component.literal(Integer.toString(data.getActiveVoidRemnantCount())).withStyle(ChatFormatting.YELLOW)),
         false
      );
      if (source.getEntity() instanceof ServerPlayer player) {
         Optional<OneBlockSavedData.VoidRemnant> remnant = data.getVoidRemnant(player.getUUID());
         // map turns a present remnant into a yellow line with its item count and position, and
         // orElseGet supplies the grey "none" text when there is no remnant.
         source.sendSuccess(
            () -> statLine(
               "Your remnant: ",
               remnant.<Component>map(
                     value -> Component.literal(
                        value.itemCount() + " items at " + value.pos().getX() + ", " + value.pos().getY() + ", " + value.pos().getZ()
                     ).withStyle(ChatFormatting.YELLOW)
                  )
                  .orElseGet(() -> Component.literal("none").withStyle(ChatFormatting.GRAY))
            ),
            false
         );
      }

      return 1;
   }

   /**
    * Needs a player source because the remnant is created for that player; getPlayerOrException
    * throws for the console.
    */
   private static int debugRemnantCreate(CommandSourceStack source) throws CommandSyntaxException {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerPlayer player = source.getPlayerOrException();
      OneBlockRemnants.forceCreate(player);
      source.sendSuccess(() -> Component.literal("Created a test Soul Remnant near the OneBlock's height."), true);
      return 1;
   }

   /**
    * Clears only the calling player's remnant, which is why a player source is required.
    */
   private static int debugRemnantClear(CommandSourceStack source) throws CommandSyntaxException {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerPlayer player = source.getPlayerOrException();
      OneBlockRemnants.clearForPlayer(player);
      source.sendSuccess(() -> Component.literal("Cleared your Soul Remnant."), true);
      return 1;
   }

   /**
    * Requires a stored OneBlock position, because the trader is placed relative to it. The phase
    * is derived from the current count and passed along. A false return from debugForceTrader is
    * reported as no safe spawn position.
    */
   private static int debugTriggerTrader(CommandSourceStack source) throws CommandSyntaxException {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerPlayer player = source.getPlayerOrException();
      ServerLevel level = source.getLevel();
      Optional<BlockPos> centerPos = OneBlockSavedData.get(level).getOneBlockPos();
      if (centerPos.isEmpty()) {
         source.sendFailure(Component.literal("Set a OneBlock position before forcing a trader."));
         return 0;
      }

      // The saved data is fetched again here rather than kept from the position lookup above; both
      // calls use the same level.
      OneBlockPhase phase = OneBlockPhase.forCount(OneBlockSavedData.get(level).getGeneratedCount());
      if (!OneBlockCore.debugForceTrader(level, centerPos.get(), phase, player)) {
         source.sendFailure(Component.literal("Could not find a safe position to spawn the trader."));
         return 0;
      }

      source.sendSuccess(() -> Component.literal("Forced a Wandering Trader to spawn."), true);
      return 1;
   }

   /**
    * Unlike the trader and miniboss triggers, no phase is passed. A false return is reported as a
    * failure to schedule, which the message says may mean an impact is already pending.
    */
   private static int debugTriggerMeteor(CommandSourceStack source) throws CommandSyntaxException {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerPlayer player = source.getPlayerOrException();
      ServerLevel level = source.getLevel();
      Optional<BlockPos> centerPos = OneBlockSavedData.get(level).getOneBlockPos();
      if (centerPos.isEmpty()) {
         source.sendFailure(Component.literal("Set a OneBlock position before forcing a meteor."));
         return 0;
      }

      if (!OneBlockCore.debugForceMeteor(level, centerPos.get(), player)) {
         source.sendFailure(Component.literal("Could not schedule a meteor impact (one may already be pending)."));
         return 0;
      }

      source.sendSuccess(() -> Component.literal("Forced a meteor impact to be scheduled."), true);
      return 1;
   }

   /**
    * Works like debugTriggerTrader: it checks for a stored position, derives the phase from the
    * count, and reports a false return as no safe spawn position.
    */
   private static int debugTriggerMiniboss(CommandSourceStack source) throws CommandSyntaxException {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      ServerPlayer player = source.getPlayerOrException();
      ServerLevel level = source.getLevel();
      Optional<BlockPos> centerPos = OneBlockSavedData.get(level).getOneBlockPos();
      if (centerPos.isEmpty()) {
         source.sendFailure(Component.literal("Set a OneBlock position before forcing a miniboss."));
         return 0;
      }

      OneBlockPhase phase = OneBlockPhase.forCount(OneBlockSavedData.get(level).getGeneratedCount());
      if (!OneBlockCore.debugForceMiniboss(level, centerPos.get(), phase, player)) {
         source.sendFailure(Component.literal("Could not find a safe position to spawn the miniboss."));
         return 0;
      }

      source.sendSuccess(() -> Component.literal("Forced a miniboss to spawn."), true);
      return 1;
   }

   /**
    * Every line comes from one EventDebugInfo built from the level and the count read just before,
    * so the values shown are consistent with each other.
    */
   private static int debugEvents(CommandSourceStack source) {
      if (!hasOperatorPermission(source)) {
         return 0;
      }

      long generatedCount = OneBlockSavedData.get(source.getLevel()).getGeneratedCount();
      OneBlockCore.EventDebugInfo debugInfo = OneBlockCore.getEventDebugInfo(source.getLevel(), generatedCount);
      source.sendSuccess(
         () -> Component.literal("RalreTra OneBlock Event Debug").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
         false
      );
      source.sendSuccess(() -> statLine("Current phase: ", Component.literal(debugInfo.phase().displayName()).withStyle(ChatFormatting.GREEN)), false);
      source.sendSuccess(
         () -> statLine("Blocks generated: ", Component.literal(Long.toString(generatedCount)).withStyle(ChatFormatting.YELLOW)),
         false
      );
      // yesNo colours the answer green for yes and red for no, so a blocked state stands out.
      source.sendSuccess(() -> statLine("Events allowed: ", yesNo(debugInfo.eventsAllowedNow())), false);
      // Both cooldowns are passed in ticks and shown as rounded-up seconds, or as ready once they
      // reach zero.
      source.sendSuccess(() -> statLine("Event cooldown: ", cooldownMessage(debugInfo.eventCooldownTicks())), false);
      source.sendSuccess(() -> statLine("Wave cooldown: ", cooldownMessage(debugInfo.waveCooldownTicks())), false);
      source.sendSuccess(() -> statLine("Last event: ", Component.literal(debugInfo.lastEventType()).withStyle(ChatFormatting.AQUA)), false);
      source.sendSuccess(() -> statLine("Cave ambushes unlocked: ", yesNo(debugInfo.caveAmbushesUnlocked())), false);
      return 1;
   }

   /**
    * The remaining count is the next phase's start minus the current count. For example, a start
    * of 500 at count 430 prints 70 blocks. With no later phase the line reads none.
    */
   private static Component nextPhaseMessage(long generatedCount) {
      Optional<OneBlockPhase> nextPhase = OneBlockPhase.nextAfter(generatedCount);
      if (nextPhase.isPresent()) {
         long remainingBlocks = nextPhase.get().startCount() - generatedCount;
         return Component.literal("Next phase: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(nextPhase.get().displayName()).withStyle(ChatFormatting.GREEN))
            .append(Component.literal(" in ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(Long.toString(remainingBlocks)).withStyle(ChatFormatting.YELLOW))
            .append(Component.literal(" blocks").withStyle(ChatFormatting.GRAY));
      }

      return statLine("Next phase: ", Component.literal("none").withStyle(ChatFormatting.YELLOW));
   }

   /**
    * Shows only the absolute threshold, not the blocks remaining. The ternary picks the "none"
    * line when there is no later milestone.
    */
   private static Component nextMilestoneMessage(long generatedCount) {
      Optional<OneBlockMilestone> nextMilestone = OneBlockMilestone.nextAfter(generatedCount);
      return nextMilestone.isPresent()
         ? Component.literal("Next reward: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(nextMilestone.get().displayName()).withStyle(ChatFormatting.AQUA))
            .append(Component.literal(" at ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(Long.toString(nextMilestone.get().threshold())).withStyle(ChatFormatting.YELLOW))
            .append(Component.literal(" blocks").withStyle(ChatFormatting.GRAY))
         : statLine("Next reward: ", Component.literal("none").withStyle(ChatFormatting.YELLOW));
   }

   /**
    * Uses the same subtraction as nextPhaseMessage but prints both the start count and the
    * remainder, for example "at 500 blocks (70 remaining)". The empty case is labelled as the
    * final phase.
    */
   private static Component nextPhaseProgressMessage(long generatedCount, Optional<OneBlockPhase> nextPhase) {
      if (nextPhase.isPresent()) {
         long remainingBlocks = nextPhase.get().startCount() - generatedCount;
         return Component.literal("Next phase: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(nextPhase.get().displayName()).withStyle(ChatFormatting.GREEN))
            .append(Component.literal(" at ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(Long.toString(nextPhase.get().startCount())).withStyle(ChatFormatting.YELLOW))
            .append(Component.literal(" blocks (").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(Long.toString(remainingBlocks)).withStyle(ChatFormatting.YELLOW))
            .append(Component.literal(" remaining)").withStyle(ChatFormatting.GRAY));
      }

      return statLine("Next phase: ", Component.literal("none - final phase").withStyle(ChatFormatting.YELLOW));
   }

   /**
    * The milestone version of the progress line. A threshold of 1000 at count 430 prints "at 1000
    * blocks (570 remaining)".
    */
   private static Component nextMilestoneProgressMessage(long generatedCount, Optional<OneBlockMilestone> nextMilestone) {
      if (nextMilestone.isPresent()) {
         long remainingBlocks = nextMilestone.get().threshold() - generatedCount;
         return Component.literal("Next milestone: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(nextMilestone.get().displayName()).withStyle(ChatFormatting.AQUA))
            .append(Component.literal(" at ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(Long.toString(nextMilestone.get().threshold())).withStyle(ChatFormatting.YELLOW))
            .append(Component.literal(" blocks (").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(Long.toString(remainingBlocks)).withStyle(ChatFormatting.YELLOW))
            .append(Component.literal(" remaining)").withStyle(ChatFormatting.GRAY));
      }

      return statLine("Next milestone: ", Component.literal("none").withStyle(ChatFormatting.YELLOW));
   }

   /**
    * A switch expression over the enum with no default, so adding a phase constant without a case
    * here makes this method fail to compile.
    */
   private static String upcomingResources(OneBlockPhase phase) {
      return switch (phase) {
         case STARTER -> "wood, dirt, food";
         case FOREST_AND_FARMING -> "saplings, crops, animals";
         case STONE_CAVES -> "coal, copper, iron";
         case DEEP_CAVES -> "deepslate, redstone, lapis, diamonds";
         case DESERT_AND_OCEAN -> "sandstone, clay, prismarine";
         case SNOW_AND_TAIGA -> "spruce, snow, ice";
         case JUNGLE_AND_SWAMP -> "jungle wood, mud, slime";
         case DUNGEON -> "combat loot, mob drops, ores";
         case NETHER -> "quartz, gold, glowstone";
         case END -> "ender pearls, chorus fruit, amethyst";
         case ENDGAME -> "diamonds, emeralds, ancient debris";
      };
   }

   /**
    * The count picks one of four fixed texts. Counts 0 to 119 give the first, 120 to 149 the
    * second, 150 to 249 the third, and 250 or more the last. The branches are checked in rising
    * order, so each bound is the exclusive upper end of its range.
    */
   private static Component possibleEventsMessage(long generatedCount) {
      String text;
      if (generatedCount < 120L) {
         text = "rare reward chests after 120 blocks; passive animals after 150";
      } else if (generatedCount < 150L) {
         text = "rare reward chests can appear; passive animals after 150";
      } else if (generatedCount < 250L) {
         text = "rare reward chests and rare chickens, cooldown-gated";
      } else {
         text = "rare reward chests and cooldown-gated passive animals";
      }

      return statLine("Possible events: ", Component.literal(text).withStyle(ChatFormatting.DARK_AQUA));
   }

   /**
    * Zero or negative tick counts both show as ready.
    */
   private static MutableComponent cooldownMessage(long cooldownTicks) {
      if (cooldownTicks <= 0L) {
         return Component.literal("ready").withStyle(ChatFormatting.GREEN);
      }

      // Ticks to whole seconds, rounded up
      long seconds = (cooldownTicks + 19L) / 20L;
      // At 20 ticks per second, 1 tick gives 1s, 20 ticks give 1s, and 21 ticks give 2s.
      return Component.literal(seconds + "s").withStyle(ChatFormatting.YELLOW);
   }

   /**
    * Both the word and the colour follow the same flag: green yes or red no.
    */
   private static MutableComponent yesNo(boolean value) {
      return Component.literal(value ? "yes" : "no").withStyle(value ? ChatFormatting.GREEN : ChatFormatting.RED);
   }

   /**
    * Produces a grey label followed by the caller's value component, which keeps its own style
    * because it is appended rather than restyled.
    */
   private static MutableComponent statLine(String label, Component value) {
      return Component.literal(label).withStyle(ChatFormatting.GRAY).append(value);
   }

   /**
    * The command text is aqua, followed by a grey " - " and the description.
    */
   private static MutableComponent commandHelpLine(String command, String description) {
      return Component.literal(command)
         .withStyle(ChatFormatting.AQUA)
         .append(Component.literal(" - " + description).withStyle(ChatFormatting.GRAY));
   }
}
