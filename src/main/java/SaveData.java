import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveData {
	private static RecordStore _Settings = null;
	private static RecordStore _Game = null;
	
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
			try { _Settings.closeRecordStore(); } catch (Exception e2) { }
		}
		
		if (!found) {
			defaultSettings();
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
			
			_Settings.setRecord(1, b.toByteArray(), 0, b.toByteArray().length);
			
			_Settings.closeRecordStore();
			
		} catch (Exception e) {
			System.out.println("Error saveSettings: " + e);
			try { _Settings.closeRecordStore(); } catch (Exception e2) { }
		}
		
		System.out.println("Game.saveSettings() - out");
	}
	
	private static void writeGame(DataOutputStream d) {
		System.out.println("saveGame(data) - in");
		try {
			d.writeInt(GameCanvas.worldIndex);
			d.writeByte(GameCanvas.waveIndex);
			d.writeInt(GameCanvas.money);
			d.writeInt(GameCanvas.score);
			for(int i = 0; i < GameCanvas.ownedWeapons.length; i++)
				d.writeInt(GameCanvas.ownedWeapons[i]);
			for(int i = 0; i < GameCanvas.weaponOwned.length; i++)
				d.writeBoolean(GameCanvas.weaponOwned[i]);
			for(int i = 0; i < Weapon.spriteCounts.length; i++) for(int c = 0; c < Weapon.spriteCounts[i].length; c++)
					d.writeInt(Weapon.spriteCounts[i][c]);
			for(int i = 0; i < Weapon.statTable.length; i++) for(int c = 0; c < Weapon.statTable[i].length; c++)
				d.writeInt(Weapon.statTable[i][c]);
			d.writeInt(Weapon.weaponCostA);
            d.writeInt(Weapon.weaponWidthA);
            d.writeInt(Weapon.weaponRangeA);
            d.writeInt(Weapon.maxLives);
            d.writeInt(Weapon.weaponCostB);
            d.writeInt(Weapon.weaponWidthB);
            d.writeInt(Weapon.weaponRangeB);
            d.writeInt(Weapon.maxAmmo);
            d.writeInt(Weapon.weaponWidthC);
            d.writeInt(Weapon.weaponCostC);
            d.writeInt(Weapon.weaponRangeC);
            d.writeInt(Weapon.maxShield);
            d.writeInt(Weapon.weaponHeightA);
            d.writeInt(Weapon.weaponCostD);
            d.writeInt(Weapon.weaponRangeD);
            d.writeInt(Weapon.maxEnergy);
            d.writeInt(Weapon.weaponHeightC);
            d.writeInt(Weapon.weaponCostE);
            d.writeInt(Weapon.weaponSizeA);
            d.writeInt(Weapon.weaponHeightB);
            d.writeInt(Weapon.weaponCostF);
            d.writeInt(Weapon.weaponSizeD);
            d.writeInt(Weapon.maxBoost);
            d.writeInt(Weapon.weaponHeightD);
            d.writeInt(Weapon.weaponCostG);
            d.writeInt(Weapon.weaponSizeB);
            d.writeBoolean(Weapon.hardMode);
            d.writeInt(Weapon.weaponHeightE);
            d.writeInt(Weapon.weaponCostH);
            d.writeInt(Weapon.weaponSizeC);
            d.writeBoolean(Weapon.lastStand);
            d.writeInt(GameCanvas.heroSavedX);
			d.writeInt(GameCanvas.heroSavedY);
			d.writeByte(Weapon.weaponType);

		} catch (Exception e) {System.out.println("Error saveGame: " + e);} 
		
		System.out.println("saveGame(data) - out");
	}

	
	public final void saveGame2(String name) {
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
			if (_Game != null) {
				try { _Game.closeRecordStore(); } catch (Exception e) { }
			}
		}
		
		System.out.println("saveGame() - out");
	}
	
	
	public static void deleteSavedGame2(String gameName) {
		System.out.println("deleteSavedGame(boolean) - in");
		
		/* delete model */
		try {
			RecordStore.deleteRecordStore(gameName);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		System.out.println("deleteSavedGame(boolean) - out");
	}

	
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
			for(int i = 0; i < Weapon.spriteCounts.length; i++) for(int c = 0; c < Weapon.spriteCounts[i].length; c++)
				Weapon.spriteCounts[i][c] = d.readInt();
			for(int i = 0; i < Weapon.statTable.length; i++) for(int c = 0; c < Weapon.statTable[i].length; c++)
				Weapon.statTable[i][c] = d.readInt();
			Weapon.weaponCostA = d.readInt();
            Weapon.weaponWidthA = d.readInt();
            Weapon.weaponRangeA = d.readInt();
            Weapon.maxLives = d.readInt();
            Weapon.weaponCostB = d.readInt();
            Weapon.weaponWidthB = d.readInt();
            Weapon.weaponRangeB = d.readInt();
            Weapon.maxAmmo = d.readInt();
            Weapon.weaponWidthC = d.readInt();
            Weapon.weaponCostC = d.readInt();
            Weapon.weaponRangeC = d.readInt();
            Weapon.maxShield = d.readInt();
            Weapon.weaponHeightA = d.readInt();
            Weapon.weaponCostD = d.readInt();
            Weapon.weaponRangeD = d.readInt();
            Weapon.maxEnergy = d.readInt();
            Weapon.weaponHeightC = d.readInt();
            Weapon.weaponCostE = d.readInt();
            Weapon.weaponSizeA = d.readInt();
            Weapon.weaponHeightB = d.readInt();
            Weapon.weaponCostF = d.readInt();
            Weapon.weaponSizeD = d.readInt();
            Weapon.maxBoost = d.readInt();
            Weapon.weaponHeightD = d.readInt();
            Weapon.weaponCostG = d.readInt();
            Weapon.weaponSizeB = d.readInt();
            Weapon.hardMode = d.readBoolean();
            Weapon.weaponHeightE = d.readInt();
            Weapon.weaponCostH = d.readInt();
            Weapon.weaponSizeC = d.readInt();
            Weapon.lastStand = d.readBoolean();
            GameCanvas.heroSavedX = d.readInt();
			GameCanvas.heroSavedY = d.readInt();
			Weapon.weaponType = d.readByte();
		} catch (Exception e) { System.out.println("error loadGame: " + e); }
		
		System.out.println("loadGame(data) - out");
	}
	
	public final void loadGame2(String name) {
		System.out.println("loadGame() - in");

		try {
			_Game = RecordStore.openRecordStore(name, false);
			
			RecordEnumeration re = _Game.enumerateRecords(null, null, false);
			int recId = re.nextRecordId();
			byte[] data = _Game.getRecord(recId);
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			writeGame(new DataOutputStream(whole));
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
	
	
	public static boolean canLoadGame2(String name) {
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
		
		if (_Game != null) {
			try { _Game.closeRecordStore(); } catch (Exception e) { }
		}
		
		_Game = null;
		System.gc();
		
		System.out.println("canLoadGame() - out");
		
		return can;
	}
}
