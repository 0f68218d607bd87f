/*
 * Holds fixed game data and helpers: menu and help strings fetched by index, integer sine and
 * cosine from a quarter-wave table, saving and loading one byte record per RecordStore name, wave
 * layouts for three maps, and pulling a named entry out of a packed resource file. Apart from
 * defaultLevel, nothing here changes between calls. Strings and tables are read straight by index,
 * so callers must pass indices inside their bounds.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

public final class GameData {
	public static byte defaultLevel = 1;

	public static final byte[] menuIds = { 0, 1, 2, 3, 4, 5 };

	public static final byte[] helpTitleIds = { 8, 9, 10 };

	public static final byte[] helpBodyIds = { 12, 13, 14 };

	/**
	 * Entries are fetched by position, so inserting or removing one shifts every id that points
	 * past it.
	 */
	private static final String[] texts = { "新游戏", "继续游戏", "排行榜", "游戏设置",
			"帮助说明", "退出", "", "", "游戏简介", "使用规则", "操作方法", "客服信息",
			"布莱尔和布莱娜是索恩镇上知名的魔法师姐妹，他们相依为命为镇上的人们解决了很多困难，有一天代表黑暗势力的魔头趁布莱娜不备夺走了她的灵魂水晶，从此以后和蔼可亲的布莱娜变成一个狂躁的女巫，姐姐布莱尔为了寻找妹妹失去的灵魂，踏上了艰难的道路……",
			"布莱尔乘坐魔法扫帚在黑暗森林里寻找妹妹迷失的灵魂，这段旅途上困难重重，最后从她的启蒙老师的魔法瓶中寻回了妹妹的灵魂。吃到宝物就可变换子弹，只有打死BOSS才能通关哦。",
			"手机键：2上8\n下4左6右\n9：放保护\n主菜单状态：\n左软键：确认/\n选择键\n右软键：返回游\n戏运行中：\n左软键：返回主\n菜单\n右软键：退出",
			"示例游戏工作室\n客服电话：\n    0000-00000000\n客服邮箱：\n    support@mail.example\n\n样例工作室版权所有", "返回", "声音",
			"请稍候...", "确定", "胜利", "请输入姓名", "按任意键继续", "", "", "开", "关", "", "" };

	// Sine of 0..90 degrees, scaled by 10000
	private static final short[] sineTable = { 0, 175, 349, 524, 698, 872, 1045,
			1219, 1392, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2924,
			3090, 3255, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695,
			4848, 5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293,
			6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 7660,
			7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746,
			8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 9397, 9455, 9511,
			9563, 9612, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 9902, 9925,
			9945, 9962, 9976, 9986, 9994, 9998, 10000 };

	public static final String getText(int index) {
		return texts[index];
	}

	/**
	 * Builds a new array with one string per id in the same order; an id past the end of texts
	 * throws.
	 */
	public static final String[] getTexts(byte[] ids) {
		if (ids == null)
			return null;
		String[] result = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			result[i] = texts[ids[i]];
		return result;
	}

	/**
	 * Folds the angle into the first quadrant: 0..89 read directly, 90..179 use 180-angle,
	 * 180..269 negate angle-180, 270..360 negate 360-angle; sin(200) is -sineTable[20], which is
	 * -3420. Angles above 360 are first reduced modulo 360.
	 */
	public static final short sin(int angle) {
		if (angle > 360)
			angle %= 360;
		if (angle < 180) {
			if (angle < 90) {
				return sineTable[angle];
			}
			return sineTable[180 - angle];
		}
		if (angle < 270) {
			return (short) -sineTable[angle - 180];
		}
		return (short) -sineTable[360 - angle];
	}

	/**
	 * Uses the same folding shifted by 90: cos(100) falls in 90..179 and returns -sineTable[10],
	 * which is -1736, while 270..360 read sineTable[angle-270] directly.
	 */
	public static final short cos(int angle) {
		if (angle > 360)
			angle %= 360;
		if (angle < 180) {
			if (angle < 90) {
				return sineTable[90 - angle];
			}
			return (short) -sineTable[angle - 90];
		}
		if (angle < 270) {
			return (short) -sineTable[270 - angle];
		}
		return sineTable[angle - 270];
	}

	// Loads record 1 when isLoad is set, otherwise replaces the store with data
	public static final byte[] saveRecord(boolean isLoad, byte[] data,
			String recordName) {
		byte[] recordData = null;
		// A save without data does nothing and returns null.
		if (data == null && !isLoad)
			return null;
		if (!isLoad) {
			try {
				// Saving deletes the whole store first, so the store reopened below starts empty
				// and the data is added as a new record; failure to delete a store that does not
				// exist is ignored.
				RecordStore.deleteRecordStore(recordName);
			} catch (Exception e) {
			}
		}
		RecordStore store = null;
		// Any exception from opening, reading or writing is swallowed, so a failed load returns
		// null.
		try {
			store = RecordStore.openRecordStore(
					recordName, true);
			// On load, an empty store yields null and otherwise record 1 is returned; a save
			// always returns null, because recordData is set only when loading.
			if (store.getNumRecords() == 0) {
				if (!isLoad)
					store.addRecord(data, 0, data.length);
			} else if (isLoad)
				recordData = store.getRecord(1);
			else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
		return recordData;
	}

	public static final short[][] mapRanges = {
			{ 1, 0, 2, 99 },
			{ 0, 0, 2, 91 },
			{ 1, 0, 2, 84 } };

	/**
	 * Returns a new layout for map ids 1 to 3 and null for any other id; each row starts with a
	 * one-element array followed by one or more short arrays.
	 */
	public static byte[][][] getMapLayout(int mapId) {
		byte[][][] layout = null;
		switch (mapId) {
		case 1:
			layout = new byte[][][] {
					{ { 30 }, { 1, 4, 0 } },
					{ { 20 }, { 2, 4, 0 } },
					{ { 20 }, { 1, 4, 1 } },
					{ { 20 }, { 2, 4, 1 } },
					{ { 20 }, { 3, 4, 0 }, { 4, 4, 1, 1 }, { 6, 1, 6, 4 } },
					{ { 20 }, { 1, 4, 4 } },
					{ { 20 }, { 1, 4, 2 } },
					{ { 20 }, { 2, 4, 2 } },
					{ { 20 }, { 1, 4, 3 } },
					{ { 20 }, { 2, 4, 3 } },
					{ { 20 }, { 3, 4, 2 }, { 4, 4, 3, 1 }, { 6, 1, 6, 4 } },
					{ { 20 }, { 2, 4, 5 } },
					{ { 50 }, { 8, 1, 8 } } };
			break;
		case 2:
			layout = new byte[][][] {
					{ { 30 }, { 1, 4, 0 } },
					{ { 20 }, { 2, 4, 0 } },
					{ { 20 }, { 1, 4, 1 } },
					{ { 20 }, { 2, 4, 1 } },
					{ { 20 }, { 3, 4, 0 }, { 4, 4, 1, 1 }, { 6, 1, 6, 4 } },
					{ { 20 }, { 1, 5, 4 } },
					{ { 20 }, { 1, 5, 2 } },
					{ { 20 }, { 2, 5, 2 } },
					{ { 20 }, { 1, 5, 3 } },
					{ { 20 }, { 2, 5, 3 } },
					{ { 20 }, { 3, 5, 2 }, { 4, 5, 3, 1 }, { 6, 1, 6, 4 } },
					{ { 20 }, { 2, 5, 5 } },
					{ { 50 }, { 7, 1, 7 } } };
			break;
		case 3:
			layout = new byte[][][] {
					{ { 30 }, { 1, 5, 0 } },
					{ { 20 }, { 2, 5, 0 } },
					{ { 20 }, { 1, 5, 1 } },
					{ { 20 }, { 2, 5, 1 } },
					{ { 20 }, { 3, 5, 0 }, { 4, 5, 1, 1 }, { 6, 1, 6, 4 } },
					{ { 20 }, { 1, 6, 4 } },
					{ { 20 }, { 1, 5, 2 } },
					{ { 20 }, { 2, 5, 2 } },
					{ { 20 }, { 1, 5, 3 } },
					{ { 20 }, { 2, 5, 3 } },
					{ { 20 }, { 3, 5, 2 }, { 4, 5, 3, 1 }, { 6, 1, 6, 4 } },
					{ { 20 }, { 2, 6, 5 } },
					{ { 50 }, { 9, 1, 9 } } };
			break;
		default:
			break;
		}
		return layout;
	}

	// Reads one entry from a "PKGP" pack: a table of (name, size) pairs followed by the entry data
	public static final byte[] readResource(String fileName, String resource) {
		DataInputStream dataStream = null;
		byte[] data = null;
		int resourceIndex = 0;
		int resourceSize = -1;
		try {
			// A missing file makes the stream calls throw, which is caught, and the method then
			// returns null.
			InputStream inputStream = new Object().getClass()
					.getResourceAsStream(fileName);
			dataStream = new DataInputStream(inputStream);
			String magic = dataStream.readUTF();
			if (magic.compareTo("PKGP") != 0)
				return null;
			// Reads the whole table, summing the sizes of entries before the match into
			// resourceIndex, the match's offset in the data block; with entries a (10 bytes), b
			// (20) and c (5), asking for "/b" ends with resourceIndex 10 and resourceSize 20.
			int numEntries = dataStream.readInt();
			for (int i = 0; i < numEntries; i++) {
				String name = dataStream.readUTF();
				// Stored names have no leading slash, so the requested name must start with one to
				// match.
				name = "/" + name;
				int size = dataStream.readInt();
				if (resource.compareTo(name) == 0)
					resourceSize = size;
				if (resourceSize == -1)
					resourceIndex += size;
			}
			if (resourceSize == -1)
				return null;
			data = new byte[resourceSize];
			// The stream now sits at the start of the data block, since the whole table has been
			// read.
			dataStream.skipBytes(resourceIndex);
			dataStream.readFully(data);
		} catch (Exception e) {
		} finally {
			try {
				dataStream.close();
			} catch (Exception e) {
			}
		}
		return data;
	}
}
