/*
 * Clears the first wave, opens the shop and buys with money set directly in GameCanvas, checking
 * money, ownership and the upgrade tables after each press of 5. It then cycles the owned weapons
 * in play and reloads save "B" to confirm the purchases were stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The shop after a cleared wave sells a weapon the player can afford, refuses one he
// cannot, and sells upgrade levels of an owned weapon; # cycles the owned weapons; the next
// wave's autosave keeps them
public class ShopTest {
    @Test
    public void buyAWeaponAndAnUpgrade() {
        Game.boot();
        Game.toMenu();
        Game.choose(0);
        Game.startWave();
        Game.clearWave();
        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(7);

        // 400 minus the P22's 350 leaves $50, below the first upgrade price, so the next buy must
        // be refused.
        GameCanvas.money = 400;
        Game.press(Game.DOWN);
        assertEquals(1, Game.intField("category"));
        Game.press(Game.FIVE);
        assertEquals("H&K P22 costs 350", 50, GameCanvas.money);
        assertTrue(GameCanvas.weaponOwned[1]);
        assertTrue(ArrayUtil.contains(GameCanvas.ownedWeapons, 1));
        assertEquals(1, Weapon.weaponType);

        Game.press(Game.FIVE);
        Game.waitForScreen(9);
        int price = Weapon.levelPrices[1][0][0];
        assertTrue(price > 50);
        Game.press(Game.FIVE);
        assertEquals("refused: too little money", 50, GameCanvas.money);
        assertEquals(0, Weapon.boughtLevels[1][0]);

        // Price plus 10 leaves exactly $10 after the upgrade, the sum the later minigun attempt
        // must leave untouched.
        GameCanvas.money = price + 10;
        Game.press(Game.FIVE);
        assertEquals(10, GameCanvas.money);
        assertEquals(1, Weapon.boughtLevels[1][0]);
        int damage = Weapon.levelValues[1][0][0];
        assertEquals("the damage the P22 now does", damage, Weapon.p22Damage);
        assertEquals(damage, Weapon.statTable[0][1]);

        Game.press(Game.RIGHT_SOFT);
        Game.waitForScreen(7);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIVE);
        assertFalse("a minigun is beyond $10", GameCanvas.weaponOwned[3]);
        assertEquals(10, GameCanvas.money);

        Game.press(Game.LEFT_SOFT);
        Game.waitForScreen(5);
        Game.press(35);
        int first = Weapon.weaponType;
        Game.press(35);
        // Key 35 is '#'; with weapons 0 and 1 owned, two presses visit both, so in either order
        // the two types add up to 0 + 1 = 1.
        assertEquals("# goes round the two owned weapons", 1, first + Weapon.weaponType);
        // Zeroed so that only loadGame can bring them back.
        Weapon.p22Damage = 0;
        Weapon.boughtLevels[1][0] = 0;
        GameCanvas.weaponOwned[1] = false;
        new SaveData().loadGame("B");
        assertEquals(damage, Weapon.p22Damage);
        assertEquals(1, Weapon.boughtLevels[1][0]);
        assertTrue(GameCanvas.weaponOwned[1]);
    }
}
