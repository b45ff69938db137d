/*
 * Persists sound settings and game progress in MIDP record stores through DataInput/DataOutput
 * serialisation. Settings live in a single record of the store "A" as five values; loadSettings
 * falls back to defaults and creates that record when reading fails, and saveSettings later
 * overwrites it in place. A game save is one record in a store named by the caller, written by
 * writeGame and read back by readGame in exactly the same field order. The two static store
 * handles are shared by every method and reopened on each call.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveData {
	private static RecordStore _Settings = null;
	private static RecordStore _Game = null;
	
	/**
	 * Reads the first record the enumeration returns; a missing store (opened with create set to
	 * false), an empty store or a short record all raise an exception and send control to the
	 * defaults path.
	 */
	final void loadSettings() {
		System.out.println("Game.loadSettings() - in");
		
		boolean found = true;
		
		try {
			_Settings = RecordStore.openRecordStore("A", false);
			
			RecordEnumeration re = _Settings.enumerateRecords(null, null, false);
			int recId = re.nextRecordId();
			byte[] data = _Settings.getRecord(recId);
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(data));
			SoundManager.sfxEnabled = d.readBoolean();
			SoundManager.sfxVolume = d.readByte();
			SoundManager.musicEnabled = d.readBoolean();
			SoundManager.musicVolume = d.readByte();		
			SoundManager.vibrationEnabled = d.readBoolean();
			
			_Settings.closeRecordStore();
			
		} catch (Exception e) {
			found = false;
			// _Settings may still be null here if the open itself failed; the resulting exception
			// is swallowed.
			try { _Settings.closeRecordStore(); } catch (Exception e2) { }
		}
		
		if (!found) {
			defaultSettings();
			// Defaults are applied before createSettings so that the record it writes holds them.
			createSettings();
		}
		
		System.out.println("Game.loadSettings() - out");
	}
	
	private void defaultSettings() {
		System.out.println("Game.defaultSettings() - in");
		
		SoundManager.sfxEnabled = true;
		SoundManager.sfxVolume = 20;
		SoundManager.musicEnabled = true;
		SoundManager.musicVolume = 40;
		SoundManager.vibrationEnabled = true;
		
		System.out.println("Game.defaultSettings() - out");
	}
	
	
	
	private void createSettings() {
		System.out.println("Game.createSettings() - in");
		
		try {
			// Opens with create set to true and writes a record only when the store is empty, so
			// an existing record is never duplicated.
			if ( (_Settings = RecordStore.openRecordStore("A", true)).getNumRecords() == 0 ) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(b);
				d.writeBoolean(SoundManager.sfxEnabled);
				d.writeByte(SoundManager.sfxVolume);
				d.writeBoolean(SoundManager.musicEnabled);
				d.writeByte(SoundManager.musicVolume);
				d.writeBoolean(SoundManager.vibrationEnabled);
				
				_Settings.addRecord(b.toByteArray(), 0, b.toByteArray().length);
			}
			
			_Settings.closeRecordStore();
			
		} catch (Exception e) { }
		
		System.out.println("Game.createSettings() - out");
	}
	
	/**
	 * Writes record ID 1, the ID RMS gives the first record added to a new store, which is the one
	 * createSettings adds; if the store does not exist the exception is logged and nothing is
	 * saved.
	 */
	static final void saveSettings() {
		System.out.println("Game.saveSettings() - in");
		
		try {
			_Settings = RecordStore.openRecordStore("A", false);
			
			/* create settings */
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeBoolean(SoundManager.sfxEnabled);
			d.writeByte(SoundManager.sfxVolume);
			d.writeBoolean(SoundManager.musicEnabled);
			d.writeByte(SoundManager.musicVolume);		
			d.writeBoolean(SoundManager.vibrationEnabled);
			
			// Same five-value layout, in the same order, as createSettings and loadSettings.
			_Settings.setRecord(1, b.toByteArray(), 0, b.toByteArray().length);
			
			_Settings.closeRecordStore();
			
		} catch (Exception e) {
			System.out.println("Error saveSettings: " + e);
			try { _Settings.closeRecordStore(); } catch (Exception e2) { }
		}
		
		System.out.println("Game.saveSettings() - out");
	}
	
	/**
	 * The byte layout here is the save format: readGame must read every field in this exact order
	 * and type, and the loops take their counts from the current array lengths, so resizing any of
	 * those arrays changes the format. Exceptions are logged and leave the stream partly written.
	 */
	private static void writeGame(DataOutputStream d) {
		System.out.println("saveGame(data) - in");
		try {
			d.writeInt(GameCanvas.worldIndex);
			// waveIndex and weaponType are stored as one signed byte, so only values from -128 to
			// 127 come back unchanged; 200, for example, is read back as -56.
			d.writeByte(GameCanvas.waveIndex);
			d.writeInt(GameCanvas.money);
			d.writeInt(GameCanvas.score);
			for(int i = 0; i < GameCanvas.ownedWeapons.length; i++)
				d.writeInt(GameCanvas.ownedWeapons[i]);
			for(int i = 0; i < GameCanvas.weaponOwned.length; i++)
				d.writeBoolean(GameCanvas.weaponOwned[i]);
			for(int i = 0; i < Weapon.boughtLevels.length; i++) for(int c = 0; c < Weapon.boughtLevels[i].length; c++)
					d.writeInt(Weapon.boughtLevels[i][c]);
			for(int i = 0; i < Weapon.statTable.length; i++) for(int c = 0; c < Weapon.statTable[i].length; c++)
				d.writeInt(Weapon.statTable[i][c]);
			d.writeInt(Weapon.gunDelay);
            d.writeInt(Weapon.gunDamage);
            d.writeInt(Weapon.gunRange);
            d.writeInt(Weapon.gunClip);
            d.writeInt(Weapon.p22Delay);
            d.writeInt(Weapon.p22Damage);
            d.writeInt(Weapon.p22Range);
            d.writeInt(Weapon.p22Clip);
            // From the shotgun on, damage is written before delay, while the gun and p22 write
            // delay first; readGame mirrors this order.
            d.writeInt(Weapon.shotgunDamage);
            d.writeInt(Weapon.shotgunDelay);
            d.writeInt(Weapon.shotgunRange);
            d.writeInt(Weapon.shotgunClip);
            d.writeInt(Weapon.minigunDamage);
            d.writeInt(Weapon.minigunDelay);
            d.writeInt(Weapon.minigunRange);
            d.writeInt(Weapon.minigunClip);
            d.writeInt(Weapon.rpgDamage);
            d.writeInt(Weapon.rpgDelay);
            d.writeInt(Weapon.rpgBlastRange);
            d.writeInt(Weapon.sniperDamage);
            d.writeInt(Weapon.sniperDelay);
            d.writeInt(Weapon.sniperRange);
            d.writeInt(Weapon.sniperClip);
            d.writeInt(Weapon.grenadeDamage);
            d.writeInt(Weapon.grenadeDelay);
            d.writeInt(Weapon.grenadeBlastRange);
            d.writeBoolean(Weapon.grenadeCluster);
            d.writeInt(Weapon.mineDamage);
            d.writeInt(Weapon.mineDelay);
            d.writeInt(Weapon.mineBlastRange);
            d.writeBoolean(Weapon.mineCluster);
            d.writeInt(GameCanvas.heroSavedX);
			d.writeInt(GameCanvas.heroSavedY);
			d.writeByte(Weapon.weaponType);

		} catch (Exception e) {System.out.println("Error saveGame: " + e);} 
		
		System.out.println("saveGame(data) - out");
	}

	
	/**
	 * Creates the store if needed, then adds the record when the store is empty or overwrites the
	 * first enumerated record, so each named store holds one save.
	 */
	public final void saveGame(String name) {
		System.out.println("saveGame() - in");
		
		try {
			_Game = RecordStore.openRecordStore(name, true);
			
			/* create save */
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			
			writeGame(d);
			
			if (_Game.getNumRecords() == 0)
				_Game.addRecord(b.toByteArray(), 0, b.toByteArray().length);
			else
				_Game.setRecord(_Game.enumerateRecords(null, null, false).nextRecordId(), b.toByteArray(), 0, b.toByteArray().length);
			
			_Game.closeRecordStore();
			
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			// Runs after the close in the try as well; any exception from this second close is
			// swallowed.
			if (_Game != null) {
				try { _Game.closeRecordStore(); } catch (Exception e) { }
			}
		}
		
		System.out.println("saveGame() - out");
	}
	
	
	/**
	 * RecordStore.deleteRecordStore throws if the store does not exist or is still open; either
	 * case is only logged.
	 */
	public static void deleteSavedGame(String gameName) {
		System.out.println("deleteSavedGame(boolean) - in");
		
		/* delete model */
		try {
			RecordStore.deleteRecordStore(gameName);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		System.out.println("deleteSavedGame(boolean) - out");
	}

	
	/**
	 * Overwrites the static game fields one by one; if an exception stops it partway, the fields
	 * read so far keep their new values and the rest keep their old ones.
	 */
	private static void readGame(DataInputStream d) {
		System.out.println("loadGame(data) - in");
		
		try {
			GameCanvas.worldIndex = d.readInt();
			GameCanvas.waveIndex = d.readByte();
			GameCanvas.money = d.readInt();
			GameCanvas.score = d.readInt();
			for(int i = 0; i < GameCanvas.ownedWeapons.length; i++)
				GameCanvas.ownedWeapons[i] = d.readInt();
			for(int i = 0; i < GameCanvas.weaponOwned.length; i++)
				GameCanvas.weaponOwned[i] = d.readBoolean();
			for(int i = 0; i < Weapon.boughtLevels.length; i++) for(int c = 0; c < Weapon.boughtLevels[i].length; c++)
				Weapon.boughtLevels[i][c] = d.readInt();
			for(int i = 0; i < Weapon.statTable.length; i++) for(int c = 0; c < Weapon.statTable[i].length; c++)
				Weapon.statTable[i][c] = d.readInt();
			Weapon.gunDelay = d.readInt();
            Weapon.gunDamage = d.readInt();
            Weapon.gunRange = d.readInt();
            Weapon.gunClip = d.readInt();
            Weapon.p22Delay = d.readInt();
            Weapon.p22Damage = d.readInt();
            Weapon.p22Range = d.readInt();
            Weapon.p22Clip = d.readInt();
            Weapon.shotgunDamage = d.readInt();
            Weapon.shotgunDelay = d.readInt();
            Weapon.shotgunRange = d.readInt();
            Weapon.shotgunClip = d.readInt();
            Weapon.minigunDamage = d.readInt();
            Weapon.minigunDelay = d.readInt();
            Weapon.minigunRange = d.readInt();
            Weapon.minigunClip = d.readInt();
            Weapon.rpgDamage = d.readInt();
            Weapon.rpgDelay = d.readInt();
            Weapon.rpgBlastRange = d.readInt();
            Weapon.sniperDamage = d.readInt();
            Weapon.sniperDelay = d.readInt();
            Weapon.sniperRange = d.readInt();
            Weapon.sniperClip = d.readInt();
            Weapon.grenadeDamage = d.readInt();
            Weapon.grenadeDelay = d.readInt();
            Weapon.grenadeBlastRange = d.readInt();
            Weapon.grenadeCluster = d.readBoolean();
            Weapon.mineDamage = d.readInt();
            Weapon.mineDelay = d.readInt();
            Weapon.mineBlastRange = d.readInt();
            Weapon.mineCluster = d.readBoolean();
            GameCanvas.heroSavedX = d.readInt();
			GameCanvas.heroSavedY = d.readInt();
			Weapon.weaponType = d.readByte();
		} catch (Exception e) { System.out.println("error loadGame: " + e); }
		
		System.out.println("loadGame(data) - out");
	}
	
	public final void loadGame(String name) {
		System.out.println("loadGame() - in");

		try {
			_Game = RecordStore.openRecordStore(name, false);
			
			RecordEnumeration re = _Game.enumerateRecords(null, null, false);
			int recId = re.nextRecordId();
			byte[] data = _Game.getRecord(recId);
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(data));
			// Serialises the current in-memory state into a scratch buffer only to learn how many
			// bytes a complete save takes, which depends only on the array lengths; e.g. the four
			// leading fields alone take 4+1+4+4 = 13 bytes.
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			writeGame(new DataOutputStream(whole));
			// Rejecting a short record before readGame runs keeps a truncated save from leaving
			// the game state half loaded.
			if (data.length < whole.size())
				throw new java.io.EOFException("saved game " + name + " is shorter than a whole save");
			
			readGame(d);
			
			_Game.closeRecordStore();
			
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			if (_Game != null) {
				try { _Game.closeRecordStore(); } catch (Exception e) { }
			}
		}
		
		System.out.println("loadGame() - out");
	}
	
	
	/**
	 * Returns true only when a store with this name exists and holds at least one record; a
	 * missing store makes openRecordStore throw and the result false.
	 */
	public static boolean canLoadGame(String name) {
		System.out.println("canLoadGame() - in");
		
		boolean can = false;
		
		try {
			_Game = RecordStore.openRecordStore(name, false);
			
			RecordEnumeration re = _Game.enumerateRecords(null, null, false);
			can = re.numRecords() > 0;
			
			_Game.closeRecordStore();
			
			_Game = null;
			System.gc();
		} catch (Exception e) {
			can = false;
		}
		
		// This close can run only when the try stopped before its own reset of _Game to null.
		if (_Game != null) {
			try { _Game.closeRecordStore(); } catch (Exception e) { }
		}
		
		_Game = null;
		System.gc();
		
		System.out.println("canLoadGame() - out");
		
		return can;
	}
}
