/*
 * Saves and loads a game by writing a fixed sequence of the player's, the pet's and the game's
 * fields through Java object streams into a private file per slot, and keeps settings in
 * SharedPreferences. saveGame and loadGame open the stream in out or in and then call data().
 * data() runs every field through rw, which writes when in is null and reads otherwise, so one
 * list of fields serves both directions. loadGame then rebuilds the level and puts the player back
 * where the save had it.
 */
package com.yc;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvator.thor2.GameActivity;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The game's saves, kept in the app's private storage: a game in the file "save" + slot, the
 * settings that outlive a game in the preferences "setting".
 */
class RMSMg {
	Games game;
	private ObjectOutputStream out;
	private ObjectInputStream in;

	RMSMg(Games game) {
		this.game = game;
	}

	boolean saveGame(int slot) {
		try {
			// MODE_PRIVATE replaces any earlier save of the same slot; any exception while opening
			// or writing makes the call return false.
			out = new ObjectOutputStream(GameActivity.getInstance().openFileOutput("save" + slot,
					Context.MODE_PRIVATE));
			data();
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			out = null;
		}
	}

	/** Puts the game of the slot back; false when the slot holds none. */
	boolean loadGame(int slot) {
		// in must be nulled in finally because rw picks its direction from it: a stream left in
		// place would make the next save read instead of write.
		try {
			in = new ObjectInputStream(GameActivity.getInstance().openFileInput("save" + slot));
			data();
			in.close();
		} catch (Exception e) {
			return false;
		} finally {
			in = null;
		}
		// 重建所在关卡，再放回存档时的位置
		XPlayer p = game.player;
		// Position and facing are read from the save before initTollGate runs, then written back
		// over whatever the level setup leaves there.
		short x = p.nShortData[0], y = p.nShortData[1];
		byte gx = p.nByteData[0], gy = p.nByteData[1], dir = p.nByteData[9], dir2 = p.nByteData[11];
		game.initTollGate();
		p.nShortData[0] = x;
		p.nShortData[1] = y;
		p.nByteData[0] = gx;
		p.nByteData[1] = gy;
		// The action on restore is 12 when FlyCrossMap was saved true, else 0.
		p.setAction(dir, dir2, GamesData.FlyCrossMap ? 12 : 0);
		return true;
	}

	/** Writes (saving) or reads back (loading) all that a game needs, in one order. */
	private void data() throws Exception {
		XPlayer p = game.player;
		XObj pet = game.pet;
		// Each field is assigned the result because on load rw returns the newly read object; on
		// save it returns the same one.
		p.nShortData = rw(p.nShortData);
		p.nByteData = rw(p.nByteData);
		p.nIntData = rw(p.nIntData);
		p.nEspecial = rw(p.nEspecial);
		p.nSkill = rw(p.nSkill);
		p.Critical = rw(p.Critical);
		p.nLevelExp = rw(p.nLevelExp);
		p.nMoney = rw(p.nMoney);
		p.nArrayGoods = rw(p.nArrayGoods);
		p.nPetGoods = rw(p.nPetGoods);
		p.nGoods = rw(p.nGoods);
		p.nFurnishment = rw(p.nFurnishment);
		p.nShortcut = rw(p.nShortcut);
		p.nStatusPoint = rw(p.nStatusPoint);
		p.nPetStatusPoint = rw(p.nPetStatusPoint);
		p.nAddStatusPoint = rw(p.nAddStatusPoint);
		p.nAddPetStatusPoint = rw(p.nAddPetStatusPoint);
		p.nSkillValue = rw(p.nSkillValue);
		p.Village = rw(p.Village);
		p.nLatestVillage = rw(p.nLatestVillage);
		p.TryFlyTime = rw(p.TryFlyTime);
		p.petDraw = rw(p.petDraw);
		p.petZhaohuan = rw(p.petZhaohuan);
		pet.nShortData = rw(pet.nShortData);
		pet.nByteData = rw(pet.nByteData);
		pet.nIntData = rw(pet.nIntData);
		pet.nEspecial = rw(pet.nEspecial);
		pet.nSkill = rw(pet.nSkill);
		pet.Critical = rw(pet.Critical);
		game.nGameTask = rw(game.nGameTask);
		game.nTitle = rw(game.nTitle);
		game.TitlePoint = rw(game.TitlePoint);
		game.LeiGuang = rw(game.LeiGuang);
		game.combinTime = rw(game.combinTime);
		game.useRedItemTime = rw(game.useRedItemTime);
		game.useBlueItemTime = rw(game.useBlueItemTime);
		game.TollGate = rw(game.TollGate);
		game.nTaskMap = rw(game.nTaskMap);
		game.nNPCStatus = rw(game.nNPCStatus);// NPC的剧情与任务进度
		game.disp.ShopOpen = rw(game.disp.ShopOpen);
		game.disp.nRoleUI = rw(game.disp.nRoleUI);
		GamesData.FlyCrossMap = rw(GamesData.FlyCrossMap);
	}

	@SuppressWarnings("unchecked")
	private <T> T rw(T o) throws Exception {
		if (in == null) {
			out.writeObject(o);
			return o;
		}
		return (T) in.readObject();
	}

	/**
	 * Each nSMSEver entry gets its own key, nSMSEver0, nSMSEver1 and so on; commit writes them
	 * synchronously.
	 */
	void saveSetting() {
		SharedPreferences.Editor e = GameActivity.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE)
				.edit();
		for (int i = 0; i < game.disp.nSMSEver.length; i++)
			e.putInt("nSMSEver" + i, game.disp.nSMSEver[i]);
		e.putInt("lastSaveID", MainDisp.lastSaveID);
		e.putBoolean("openSound", GameActivity.openSound);
		e.commit();
	}

	/** Reads the settings back at start. */
	void loadSetting() {
		SharedPreferences sp = GameActivity.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Missing keys fall back to 0 for each nSMSEver entry, -1 for lastSaveID and the current
		// openSound value; entries are narrowed back to byte.
		for (int i = 0; i < game.disp.nSMSEver.length; i++)
			game.disp.nSMSEver[i] = (byte) sp.getInt("nSMSEver" + i, 0);
		MainDisp.lastSaveID = sp.getInt("lastSaveID", -1);
		GameActivity.openSound = sp.getBoolean("openSound", GameActivity.openSound);
	}
}
