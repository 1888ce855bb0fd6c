/*
 * Computes a leak-state color for one measuring location from its stored MeasuredValue records,
 * which are loaded sorted by selectionDay. calculateState dispatches on the period. Period 1
 * scores only the newest record. Periods 14 and 21 collect up to 14 or 11 records on consecutive
 * days that share one reinforcement value, newest first, and pass their level and quality arrays
 * to calculateLeakState. calculateLeakState shifts the levels by minval+offset and asks
 * checkLevelDrift for a factor that scales every threshold. It then runs checkLeakLevel over
 * windows of the 7, 5, 3 and 2 newest values. The reinforcement field is shared between the
 * collecting loop and the following leak check.
 */
package Model.Project;

import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.jdo.Query;

/**
 * 类 CalculateLocationState 用于计算监测点的当前状态（健康、可疑或漏水）。
 * 可以按时间段 1、14 和 21 计算漏水状态。
 */

public class CalculateLocationState {

	/**
	 * Weight added to or subtracted from the drift activity, looked up by the index of the current
	 * reference value: 3 for indexes 0–2, 2 for 3–5, and 1 from 6 to 20. Index 0 is the newest
	 * value in the arrays built by calculateState14 and calculateState21.
	 */
	private int[] Bzahl = new int[] {3, 3, 3, 2, 2, 2, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};


	/**
	 * These are the only values calculateLeakState returns, and getColor maps them to green,
	 * orange and red.
	 */
	public final static int NO_LEAK = 0;
	public final static int POSSIBLE_LEAK = 1;
	public final static int LEAK = 2;
	/**
	 * Compared against quality array entries. Only entries equal to GOD_QUALITY count as good or
	 * take part in drift comparisons. Leading BAD_QUALITY entries are skipped when the first drift
	 * reference is chosen.
	 */
	public final static int GOD_QUALITY = 0;
	public final static int BAD_QUALITY = 1;
	public final static int NO_REINFORCEMENT = -1;
	/**
	 * Compared with the gw argument of calculateLeakState: HIGH_REINFORCEMENT uses a threshold
	 * factor of 1.5, and every other value uses 1.
	 */
	public final static int HIGH_REINFORCEMENT = 0;
	public final static int LOW_REINFORCEMENT = 1;
	/**
	 * Written from the newest record by the collecting loops of calculateState14 and
	 * calculateState21 and read when they call calculateLeakState. It keeps the value of the last
	 * run between calls.
	 */
	private int reinforcement = NO_REINFORCEMENT;

	/**
	 * 根据指定的时间段（1、14 或 21）选择计算方法并计算漏水状态。
	 * @param loc 
	 * 			传递要计算漏水状态的监测点
	 * @param minval, offset, timePeriod 
	 * 			传递参数，影响计算方法的参数值
	 * @return Color 返回代表漏水状态颜色
	 */
	public Color calculateState(Location loc, int minval, int offset, int timePeriod) {
		// Any other period, for example 7, falls through to blue.
		if (timePeriod == 1)
			return calculateState1(loc, minval, offset);
		else if (timePeriod == 14)
			return calculateState14(loc, minval, offset);
		else if (timePeriod == 21)
			return calculateState21(loc, minval, offset);
		return Color.BLUE;
	}

	/**
	 * 判断指定的值是否在max和min value之间。
	 * @param value, min, max
	 * 			将传递min value，max value和实际值。
	 * @return boolean 
	 * 			返回值是否在指定的min 和 max范围内
	 */
	private boolean valueInSector(int value, int minValue, int maxValue) {
		// 判断参数值是否在两值之间
		if (value >= minValue && value <= maxValue)
			return true;
		return false;
	}

	/**
	 * 根据最近一个测量值的评分计算给定地点的当前漏水状态。
	 * @param Location loc  
	 * 			传递要计算漏水状态的位置。
	 * @return Color 
	 * 			根据得分返回相应的颜色。
	 */
	private Color calculateState1(Location loc, int minval, int offset) {
		// 定义好坏质量得分初始状态
		int goodBad = 0;
		// 液位得分
		int levelresult = 0;
		// 趋势评分
		int trendresult = 0;
		// 质量分数
		int qualityresult = 0;
		ArrayList<MeasuredValue> valueList;
		// 获取数据库中原始数据相关信息
		Query q = ProgramProperties.getInstance().getPersistenceManager().newQuery(
				MeasuredValue.class, "this.location.Oid == " + loc.getOid());
		// 按时间戳排序
		q.setOrdering("this.selectionDay ascending");
		// 转换数据库数据调集（Collection）为列表（ArrayList）
		Collection valueCollection = (Collection) q.execute();
		// 将数据库的原始数据列表存储在ArrayList中
		valueList = new ArrayList(valueCollection);
		q.close(valueCollection);
		// With no records the location keeps its current color.
		if (valueList.isEmpty())
			return loc.getColor();
		// The list is sorted ascending, so removing the last element takes the newest record, and
		// only that record is scored.
		MeasuredValue mv = valueList.remove(valueList.size() - 1);
		// 偏移为0时使用的评分
		if (offset == 0) {
			// 值在0到10之间 设置得分增加到0分
			if (this.valueInSector(mv.getLevel(), 0, 10))
				levelresult = 0;
			// 值在11到20之间 设置得分增加到20分
			if (this.valueInSector(mv.getLevel(), 11, 20))
				levelresult = 20;
			// 值在21到99之间 设置分数增加到40分
			if (this.valueInSector(mv.getLevel(), 21, 99))
				levelresult = 40;
			// 判断趋势分数
			if (this.valueInSector(mv.getLevel()
					 - mv.getLevelHitory(), -100, -2))
				trendresult = 1;
			if (this.valueInSector(mv.getLevel()
					 - mv.getLevelHitory(), -1, 3))
				trendresult = 10;
			if (this.valueInSector(mv.getLevel()
					 - mv.getLevelHitory(), 4, 99))
				trendresult = 20;
			// 判断质量分数
			if (this.valueInSector(mv.getQuality(),
					0, 4))
				qualityresult = 2;
			if (this.valueInSector(mv.getQuality(),
					5, 7))
				qualityresult = 3;
			if (this.valueInSector(mv.getQuality(),
					8, 10))
				qualityresult = 5;
			// Example: level 15 scores 20, level minus history 5 scores 20, and quality 9 scores
			// 5, so 20*20*5/10 = 200, which is above 120 and gives red. A value outside every band
			// leaves its score at 0, which makes the product 0 and the result green, as does any
			// level from 0 to 10.
			goodBad = (levelresult * trendresult * qualityresult) / 10;
			if (this.valueInSector(goodBad, 0, 5))
				return Color.green;
			if (this.valueInSector(goodBad, 6, 120))
				return Color.orange;
			if (goodBad > 120)
				return Color.red;
			return Color.blue;
		} else { //so reinforcemant
			// A non-zero offset shifts the level bands up to 0–24, 25–35 and 36–99, and a steady
			// trend (-1..3) scores more than a rise. Example: level 30, difference 0 and quality 6
			// give 15*15*3/10 = 67, which is orange.
			if (this.valueInSector(mv.getLevel(), 0, 24))
				levelresult = 0;
			if (this.valueInSector(mv.getLevel(), 25, 35))
				levelresult = 15;
			if (this.valueInSector(mv.getLevel(), 36, 99))
				levelresult = 20;

			// 判断趋势分数
			if (this.valueInSector(mv.getLevel()
					 - mv.getLevelHitory(), -100, -2))
				trendresult = 1;
			if (this.valueInSector(mv.getLevel()
					 - mv.getLevelHitory(), -1, 3))
				trendresult = 15;
			if (this.valueInSector(mv.getLevel()
					 - mv.getLevelHitory(), 4, 99))
				trendresult = 10;

			// 判断质量分数
			if (this.valueInSector(mv.getQuality(),
					0, 4))
				qualityresult = 2;
			if (this.valueInSector(mv.getQuality(),
					5, 7))
				qualityresult = 3;
			if (this.valueInSector(mv.getQuality(),
					8, 10))
				qualityresult = 5;
			goodBad = (levelresult * trendresult * qualityresult) / 10;
			if (this.valueInSector(goodBad, 0, 9))
				return Color.green;
			if (this.valueInSector(goodBad, 10, 99))
				return Color.orange;
			if (goodBad > 99)
				return Color.red;
			return Color.blue;
		}

	}

	/**
	 *  根据最多11个连续日期的测量值计算给定地点的当前漏水状态。
	 * @param Location loc  
	 * 			传递要计算漏水状态的位置。
	 * @return Color 
	 * 			根据漏水状态返回相应的颜色。
	 */
	private Color calculateState21(Location loc, int minval, int offset) {

		// 初始化Vector 
		Vector measuredValueVector = new Vector();
		// 后缀存储原始数据
		ArrayList<MeasuredValue> valueList;
		Query q = ProgramProperties.getInstance().getPersistenceManager().newQuery(
				MeasuredValue.class, "this.location.Oid == " + loc.getOid());
		//按时间排序输入结果
		q.setOrdering("this.selectionDay ascending");
		// 转换数据库数据调集（Collection）为列表（ArrayList）
		Collection valueCollection = (Collection) q.execute();
		// 将数据库的原始数据列表存储在ArrayList中
		valueList = new ArrayList(valueCollection);
		q.close(valueCollection);
		// 开始天数预测，当时间戳为-2时，表示正在寻找输出范围内最大的时间戳，从给定或选择的数据库输出范围的最大为11天
		long last = -2;
		MeasuredValue mv = null;
		// Walks the sorted list from its end, so records are taken newest first; at most 11 are
		// taken.
		int sub = valueList.size() - 1;
		int i = 0;
		// 找到每组测试数据，以及最后一个记录时间一天以上的测试数据（如连续的3天）
		while (sub >= 0 && i < 11) {
			// 获取当前
			mv = valueList.remove(sub);
			// 检查测量值是否连续作为原始日期的最大日期
			if (last == -2) {
				measuredValueVector.add(mv);
				last = mv.getSelectionDay().getTime();
				reinforcement = mv.getReinforcement();
			} else {
				// Counts whole days since the previously taken record by integer division of
				// milliseconds. A 36-hour gap gives 1 and is accepted, while 48 hours gives 2 and
				// a same-day duplicate gives 0, and both end the series. A change of reinforcement
				// also ends it.
				long days = (last - mv.getSelectionDay().getTime()) / 86400000;
				if (days == 1 && reinforcement == mv.getReinforcement()) {
					measuredValueVector.add(mv);
					last = mv.getSelectionDay().getTime();
				} else {
					break;
				}
			}
			sub--;
			i++;
		}
		// 初始化用于存储液位值和当前测量值数组的质量
		int[] level;
		int[] quality;
		level = new int[measuredValueVector.size()];
		quality = new int[measuredValueVector.size()];
		// 实例化
		MeasuredValue measuredValue = null;

		// 将输出添加到当前测量值数组中
		i = 0;
		// The copy keeps the vector order, so level[0] and quality[0] hold the newest record and
		// higher indexes go back in time.
		for (int j = measuredValueVector.size() - 1; j >= 0; j--) {
			measuredValue = (MeasuredValue) measuredValueVector.elementAt(j);
			level[j] = measuredValue.getLevel();
			quality[j] = measuredValue.getQuality();
			i++;
		}
		// 检查当前状态
		if (!(level.length > 1) || !(quality.length > 1)) {
			// A single record is judged on its raw level, without the minval/offset shift: 16
			// gives orange and 15 gives green. An empty series keeps the location's color.
			if (level.length == 1) {
				// 只有一个值时：大于15为可疑，否则安全
				if (level[0] > 15) {
					return Color.orange;
				} else
					return Color.green;
			} else
				return loc.getColor();
		}
		// 计算漏水状态
		int state = calculateLeakState(level, quality,
				this.reinforcement, minval, offset);
		// 根据得分区分状态
		return getColor(state);
	}

	/**
	 * 根据最多14个连续日期的测量值计算给定地点的当前漏水状态。
	 * @param Location loc  
	 * 			传递要计算漏水状态的位置。
	 * @return Color 
	 * 			根据漏水状态返回相应的颜色。
	 */
	private Color calculateState14(Location loc, int minval, int offset) {

		//初始化Vector
		Vector measuredValueVector = new Vector();
		//后缀存储原始数据
		ArrayList<MeasuredValue> valueList;
		// 获取数据库中原始数据相关信息
		Query q = ProgramProperties.getInstance().getPersistenceManager().newQuery(
				MeasuredValue.class, "this.location.Oid == " + loc.getOid());
		// 按时间戳排序
		q.setOrdering("this.selectionDay ascending");

		// 转换数据库数据调集（Collection）为列表（ArrayList）
		Collection valueCollection = (Collection) q.execute();
		// 将数据库的原始数据列表存储在ArrayList中
		valueList = new ArrayList(valueCollection);
		q.close(valueCollection);

		// 开始天数预测，当时间戳为-2时，表示正在寻找输出范围内最大的时间戳，从给定或选择的数据库输出范围的最大为14天
		long last = -2;
		MeasuredValue mv = null;
		// Collects like calculateState21 but takes up to 14 records.
		int sub = valueList.size() - 1;
		int i = 0;
		// 找到每组测试数据，以及最后一个记录时间一天以上的测试数据（如连续的3天）
		while (sub >= 0 && i < 14) {
			// 获取当前
			mv = valueList.remove(sub);
			// 检查测量值是否连续作为原始日期的最大日期
			if (last == -2) {
				measuredValueVector.add(mv);
				last = mv.getSelectionDay().getTime();
				reinforcement = mv.getReinforcement();
			} else {
				long days = (last - mv.getSelectionDay().getTime()) / 86400000;
				if (days == 1 && reinforcement == mv.getReinforcement()) {
					measuredValueVector.add(mv);
					last = mv.getSelectionDay().getTime();
				} else {
					break;
				}
			}
			sub--;
			i++;
		}
		// 初始化用于存储液位值和当前测量值数组的质量
		int[] level;
		int[] quality;
		level = new int[measuredValueVector.size()];
		quality = new int[measuredValueVector.size()];
		// 实例化MeasuredValue
		MeasuredValue measuredValue = null;
		// 将输出添加到当前测量值数组中
		i = 0;
		for (int j = measuredValueVector.size() - 1; j >= 0; j--) {
			measuredValue = (MeasuredValue) measuredValueVector.elementAt(j);
			level[j] = measuredValue.getLevel();
			quality[j] = measuredValue.getQuality();
			i++;
		}
		// 检查状态不合适
		if (!(level.length > 1) || !(quality.length > 1)) {
			if (level.length == 1) {
				// 只有一个值时：大于15为可疑，否则安全
				if (level[0] > 15) {
					return Color.orange;
				} else
					return Color.green;
			} else
				return loc.getColor();
		}
		// 计算漏水状态
		int state = calculateLeakState(level, quality,
				this.reinforcement, minval, offset);
		// 根据得分区分状态
		return getColor(state);
	}

	/**
	 * 返回用于显示漏水状态的颜色。
	 * @param state 
	 * 			状态评分
	 */
	private Color getColor(int state) {
		// Because calculateLeakState returns only these three constants, blue appears here only
		// for other state values.
		switch (state) {
		case NO_LEAK:
			// 安全
			return Color.green;
		case POSSIBLE_LEAK:
			// 可疑
			return Color.orange;
		case LEAK:
			// 漏水
			return Color.red;
		default:
			return Color.blue;
		}
	}

	/**
	 * 检查液位在均衡的基础上是否有偏差
	 * @param int[] valueHistory 
	 * 			漏水数组,线性下，最近的值在后面
	 * @param Quality int[] 
	 * 			质量检测数组，最近的值在后面
	 */
	private float checkLevelDrift(int[] valueHistory, int[] qualityHistories) {
		// count becomes the length of the leading run of values of at most 99, so a value above 99
		// cuts off everything after it. Fewer than two values gives the neutral factor 1.
		int sub = 0;
		// 统计开头有效（不大于99）的液位值数量
		while (sub < valueHistory.length) {
			if (valueHistory[sub] > 99)
				break;
			sub++;
		}
		// 如果可用的历史记录还不够长，就不要起作用
		if (sub < 2)
			return 1;
		int count = sub;
		// Init 参数
		int activity = 0;
		int gleich = 0;
		int down = 0;
		int up = 0;
		// last is the index of the reference value. The next loop moves it past leading
		// BAD_QUALITY entries and leaves sub one past it; for example, qualities 1,1,0 give last 2
		// and sub 3.
		int last = 0;
		// 将第二个变量设置为原始的“正常”值
		for (sub = 1; sub < count; sub++) {
			if (sub < count) {
				if (qualityHistories[last] == BAD_QUALITY) {
					last = sub;
				} else
					break;
			} else
				break;
		}
		// 遍历后续值：与参考值接近时 activity+1，
		// 否则按 Bzahl 加减 activity 并将该值作为新的参考值
		for (int i = sub; i < count; i++) {
			// Tolerance grows with the reference value: 2 up to 20, 3 up to 40, 4 up to 60, and 5
			// otherwise. A value within tolerance counts as equal and adds 1. Otherwise the value
			// becomes the new reference and activity moves by Bzahl at the old reference index:
			// down when the value is higher than the reference, up when it is lower.
			if (qualityHistories[i] == GOD_QUALITY) {
				// 计算公差
				int tollerance = 0;
				if (valueHistory[last] <= 20)
					tollerance = 2;
				else if (valueHistory[last] <= 40)
					tollerance = 3;
				else if (valueHistory[last] <= 60)
					tollerance = 4;
				else
					tollerance = 5; //Gleich

				int dist = valueHistory[last] - valueHistory[i];
				if (dist <= tollerance && dist >= tollerance * -1) {
					activity += 1;
					gleich++;
				} else if (dist < 0) { //Fallen
					activity -= Bzahl[last];
					last = i;
					down++;
				} else { //Steigen
					activity += Bzahl[last];
					last = i;
					up++;
				}
			}
			// Ends the scan early, by setting i to count, once one kind of step reaches 4 and the
			// other two together reach 2.
			if ((gleich >= 4 && down + up >= 2)
					|| (down >= 4 && gleich + up >= 2)
					|| (up >= 4 && gleich + down >= 2)) {
				i = count;
			}
		}
		float ergebnis = 1;
		// Both quotients are integer divisions. Activity 7 over 3 comparisons gives 1+2 = 3.
		// Activity -12 over 2 gives 1-(-12/-10) = 0, which is later raised to 0.7, and activity -6
		// over 2 gives 1.
		if (activity > (gleich + down + up))
			ergebnis = 1 + (activity / (gleich + down + up));
		if (activity < 0)
			ergebnis = 1 - (activity / ((gleich + down + up) * -5));
		// 新的规则
		if (count >= 7) {
			// With at least 7 valid values, valA averages the two smallest of the three newest
			// values and valB the two smallest of the four oldest in the valid run, both starting
			// from 99. Both branches below average the current result with 1+abstandbase/20 after
			// abstandbase is floored at -20. Example: ergebnis 1, valA 30 and valB 10 give (1+2)/2
			// = 1.5.
			int val1 = 99;
			int val2 = 99;
			for (int i = 0; i < 3; i++) {
				if (valueHistory[i] <= val1) {
					val2 = val1;
					val1 = valueHistory[i];
				} else if (valueHistory[i] < val2) {
					val2 = valueHistory[i];
				}
			}
			int valA = (val1 + val2) / 2;
			val1 = 99;
			val2 = 99;
			for (int i = count - 4; i < count; i++) {
				if (valueHistory[i] <= val1) {
					val2 = val1;
					val1 = valueHistory[i];
				} else if (valueHistory[i] < val2) {
					val2 = valueHistory[i];
				}
			}
			int valB = (val1 + val2) / 2;
			int abstandbase = valA - valB;
			if (abstandbase < -20)
				abstandbase = -20;
			if (abstandbase > 0) {
				ergebnis = (ergebnis + (1 + ((float) abstandbase / (float) 20))) / 2;
			} else {
				ergebnis = (ergebnis + (1 - ((float) abstandbase / (float) -20))) / 2;
			}
		}
		// 边界检查
		if (ergebnis > 3)
			ergebnis = 3;
		// The result lies in 0.7..3. The caller divides by it, so a larger factor lowers every
		// leak threshold.
		if (ergebnis < 0.7)
			ergebnis = (float) 0.7;
		return ergebnis;
	}

	/**
	 * 检查液位在均衡的基础上是否有偏差
	 * @param int[] valueHistory 
	 * 			漏水数组,线性下，最近的值在后面
	 * @param Quality short[] 
	 * 			质量检测数组，最近的值在后面
	 */
	private float checkLevelDrift(int[] valueHistory, short[] qualityHistories) {
		// Uses the same algorithm as the int[] version, for the short quality arrays passed by the
		// short[] calculateLeakState.
		int sub = 0;
		// 统计开头有效（不大于99）的液位值数量
		while (sub < valueHistory.length) {
			if (valueHistory[sub] > 99)
				break;
			sub++;
		}
		// 如果可用的历史记录还不够长，就不要起作用
		if (sub < 2)
			return 1;
		int count = sub;
		// init 参数
		int activity = 0;
		int gleich = 0;
		int down = 0;
		int up = 0;
		int last = 0;
		// 将第二个变量设置为原始的“正常”值
		for (sub = 1; sub < count; sub++) {
			if (sub < count) {
				if (qualityHistories[last] == BAD_QUALITY) {
					last = sub;
				} else
					break;
			} else
				break;
		}
		// 遍历后续值：与参考值接近时 activity+1，否则按 Bzahl 加减 activity 并将该值作为新的参考值
		for (int i = sub; i < count; i++) {
			if (qualityHistories[i] == GOD_QUALITY) {
				// 公差计算
				int tollerance = 0;
				if (valueHistory[last] <= 20)
					tollerance = 2;
				else if (valueHistory[last] <= 40)
					tollerance = 3;
				else if (valueHistory[last] <= 60)
					tollerance = 4;
				else
					tollerance = 5; // Gleich
				int dist = valueHistory[last] - valueHistory[i];
				if (dist <= tollerance && dist >= tollerance * -1) {
					activity += 1;
					gleich++;
				} else if (dist < 0) { // Fall
					activity -= Bzahl[last];
					last = i;
					down++;
				} else { // Rise
					activity += Bzahl[last];
					last = i;
					up++;
				}
			}
			if ((gleich >= 4 && down + up >= 2) 
					|| (down >= 4 && gleich + up >= 2)
					|| (up >= 4 && gleich + down >= 2)) {
				i = count;
			}
		}
		// 计算水位偏移结果
		float ergebnis = 1;
		if (activity > (gleich + down + up))
			ergebnis = 1 + (activity / (gleich + down + up));
		if (activity < 0)
			ergebnis = 1 - (activity / ((gleich + down + up) * -5));
		// new rules
		if (count >= 7) {
			int val1 = 99;
			int val2 = 99;
			// 搜索前3位
			for (int i = 0; i < 3; i++) {
				if (valueHistory[i] <= val1) {
					val2 = val1;
					val1 = valueHistory[i];
				} else if (valueHistory[i] < val2) {
					val2 = valueHistory[i];
				}
			}
			// 前3个值中最小两个值的平均值
			int valA = (val1 + val2) / 2;
			val1 = 99;
			val2 = 99;
			// 在最后4个值中查找最小的两个
			for (int i = count - 4; i < count; i++) {
				if (valueHistory[i] <= val1) {
					val2 = val1;
					val1 = valueHistory[i];
				} else if (valueHistory[i] < val2) {
					val2 = valueHistory[i];
				}
			}
			// 最后4个值中最小两个值的平均值
			int valB = (val1 + val2) / 2;
			int abstandbase = valA - valB;
			// 将下限设置为-20
			if (abstandbase < -20)
				abstandbase = -20;
			// 计算偏移结果
			if (abstandbase > 0) {
				ergebnis = (ergebnis + (1 + ((float) abstandbase / (float) 20))) / 2;
			} else {
				ergebnis = (ergebnis + (1 - ((float) abstandbase / (float) -20))) / 2;
			}
		}
		// change result in range of [3, 0.7]
		if (ergebnis > 3)
			ergebnis = 3;
		if (ergebnis < 0.7)
			ergebnis = (float) 0.7;
		return ergebnis;
	}

	/**
	 * 检查前n个值是否都高于给定液位（且不大于99），并且质量为好的值至少有limit个。
	 * @param n 检查的值的数量
	 * @param level 液位阈值
	 * @param limit 质量为好的值的最少数量
	 * @param levelHistory 
	 * 			液位值数组
	 * @param qualityHistorys 
	 * 			质量数组
	 */
	private boolean checkLeakLevel(int n, float level, int limit, int[] levelHistory,
			int[] qualityHistorys) {
		// 水平大于限值的数目和  检查质量是好的
		int highCount = 0;
		// Each of the first n levels must exceed level and be at most 99. An array shorter than n
		// keeps highCount below n and fails the check, for example n=7 with 5 values. goodCount
		// counts GOD_QUALITY entries among the first n.
		int goodCount = 0;
		for (int i = 0; i < n; i++) {
			if (i < levelHistory.length) {
				if (levelHistory[i] > level && levelHistory[i] <= 99)
					highCount++;
			}
			if (i < qualityHistorys.length) {
				if (qualityHistorys[i] == GOD_QUALITY)
					goodCount++;
			}
		}
		if (highCount == n && goodCount >= limit)
			return true;
		return false;
	}

	/**
	 * 检查前n个值是否都高于给定液位（且不大于99），并且质量为好的值至少有limit个。
	 * @param n 检查的值的数量
	 * @param level 液位阈值
	 * @param limit 质量为好的值的最少数量
	 * @param levelHistory 
	 * 			液位值数组
	 * @param qualityHistorys 
	 * 			质量数组
	 */
	private boolean checkLeakLevel(int n, float level, int limit, int[] levelHistory,
			short[] qualityHistorys) {
		// 计数以上级别和 检查质量是好的
		int highCount = 0;
		// Performs the same check as the int[] version for short quality arrays.
		int goodCount = 0;
		for (int i = 0; i < n; i++) {
			if (i < levelHistory.length) {
				if (levelHistory[i] > level && levelHistory[i] <= 99)
					highCount++;
			}
			if (i < qualityHistorys.length) {
				if (qualityHistorys[i] == GOD_QUALITY)
					goodCount++;
			}
		}
		if (highCount == n && goodCount >= limit)
			return true;
		return false;
	}

	/**
	 * 根据液位和质量历史计算一个地点的漏水状态。
	 * @param levelHistory 
	 * 			液位值数组，与qualityHistory具有相同的长度
	 * @param qualityHistory 
	 * 			质量数组
	 * @param gw 
	 *         	补强状态
	 * @param minval 
	 * 			液位最小值
	 * @param offset 
	 * 			液位偏移，大于20时按0处理
	 * @return 
	 * 			NO_LEAK、POSSIBLE_LEAK 或 LEAK
	 */
	public int calculateLeakState(int[] levelHistory, int[] qualityHistory, int gw, int minval, int offset) {
		// 设置offset
		int back[] = new int[levelHistory.length];
		// An offset above 20 is dropped, and the shift is minval+offset. Example: with minval 5
		// and offset 3, level 20 becomes 12 and level 6 becomes 0. Level 120 stays 120, and the
		// checks below, which need at most 99, ignore it.
		if (offset > 20)
			offset = 0;
		offset = minval + offset;
		for (int i = 0; i < levelHistory.length; i++) {
			if (levelHistory[i] > 99)
				back[i] = levelHistory[i];
			else if (levelHistory[i] >= offset)
				back[i] = levelHistory[i] - offset;
			else
				back[i] = 0;
		}
		// 检测液位偏移
		float DriftErg = checkLevelDrift(back, qualityHistory);
		// multi scales every threshold. A drift factor of 2 without HIGH_REINFORCEMENT gives 0.5,
		// so the 7-day test needs levels above 5; with HIGH_REINFORCEMENT it gives 0.75, so levels
		// must be above 7.5.
		float multi = 0;
		if (gw == HIGH_REINFORCEMENT)
			multi = (float) 1.5 / DriftErg;
		else
			multi = (float) 1 / DriftErg;

		// Checks run from long to short windows over the newest values. A strong hit returns LEAK
		// at once, though the 7-day and 5-day tests do so only when the drift factor is at least
		// 1. Weaker hits only set akutbad, which leads to POSSIBLE_LEAK.
		boolean akutbad = false;
		// 7天连续高且高质量
		if (checkLeakLevel(7, 10 * multi, 6, back, qualityHistory)) {
			if (DriftErg >= 1)
				return LEAK;
			akutbad = true;
		}
		// 低水平，高质量
		if (checkLeakLevel(7, 7 * multi, 6, back, qualityHistory)) {
			akutbad = true;
		}
		// 5天连续高且高质量
		if (checkLeakLevel(5, 12 * multi, 4, back, qualityHistory)) {
			if (DriftErg >= 1)
				return LEAK;
			akutbad = true;
		}
		if (checkLeakLevel(5, 9 * multi, 3, back, qualityHistory)) {
			akutbad = true;
		}
		// 3天连续高且高质量
		if (checkLeakLevel(3, 15 * multi, 3, back, qualityHistory)) {
			return LEAK;
		}
		if (checkLeakLevel(3, 9 * multi, 2, back, qualityHistory)) {
			akutbad = true;
		}
		// 连续2天高且高质量
		if (checkLeakLevel(2, 20 * multi, 2, back, qualityHistory)) {
			return LEAK;
		}
		if (checkLeakLevel(2, 10 * multi, 2, back, qualityHistory)) {
			akutbad = true;
		}
		// 首值和末值均较高
		if (back[0] > 15 && back[0] <= 99
				&& back[back.length - 1] > 15) {
			// back[0] is the newest and the last element the oldest shifted value; only the newest
			// must also be at most 99.
			akutbad = true;
		}
		if (akutbad)
			return POSSIBLE_LEAK;
		return NO_LEAK;

	}

	/**
	 * 根据液位和质量历史计算一个地点的漏水状态。
	 * @param levelHistory 
	 * 			液位值数组，与qualityHistory具有相同的长度
	 * @param qualityHistory 
	 * 			质量数组
	 * @param gw 
	 * 			补强状态
	 * @param minval 
	 * 			液位最小值
	 * @param offset 
	 * 			液位偏移，大于20时按0处理
	 * @return 
	 * 			NO_LEAK、POSSIBLE_LEAK 或 LEAK
	 */
	public int calculateLeakState(short[] levelHistory,
			short[] qualityHistory, int gw, int minval, int offset) {
		// 设置 = offset
		int back[] = new int[levelHistory.length];
		// Mirrors the int[] version: short levels are widened into the int back array, and the
		// short quality array goes to the short overloads of checkLevelDrift and checkLeakLevel.
		if (offset > 20)
			offset = 0;
		offset = minval + offset;
		for (int i = 0; i < levelHistory.length; i++) {
			if (levelHistory[i] > 99)
				back[i] = levelHistory[i];
			else if (levelHistory[i] >= offset)
				back[i] = levelHistory[i] - offset;
			else
				back[i] = 0;
		}
		// 检测液位偏移
		float DriftErg = checkLevelDrift(back, qualityHistory);
		float multi = 0;
		if (gw == HIGH_REINFORCEMENT)
			multi = (float) 1.5 / DriftErg;
		else
			multi = (float) 1 / DriftErg;

		boolean akutbad = false;
		// 连续7天高且高质量
		if (checkLeakLevel(7, 10 * multi, 6, back,
				qualityHistory)) {
			if (DriftErg >= 1)
				return LEAK;
			akutbad = true;
		}
		// 低水平和高质量
		if (checkLeakLevel(7, 7 * multi, 6, back,
				qualityHistory)) {
			akutbad = true;
		}
		// 连续5天高且高质量
		if (checkLeakLevel(5, 12 * multi, 4, back,
				qualityHistory)) {
			if (DriftErg >= 1)
				return LEAK;
			akutbad = true;
		}
		if (checkLeakLevel(5, 9 * multi, 3, back,
				qualityHistory)) {
			akutbad = true;
		}
		// 连续3天高且高质量
		if (checkLeakLevel(3, 15 * multi, 3, back,
				qualityHistory)) {
			return LEAK;
		}
		if (checkLeakLevel(3, 9 * multi, 2, back,
				qualityHistory)) {
			akutbad = true;
		}
		// 连续2天高且高质量
		if (checkLeakLevel(2, 20 * multi, 2, back,
				qualityHistory)) {
			return LEAK;
		}
		if (checkLeakLevel(2, 10 * multi, 2, back,
				qualityHistory)) {
			akutbad = true;
		}
		// 首值和末值均较高
		if (back[0] > 15 && back[0] <= 99
				&& back[back.length - 1] > 15) {
			akutbad = true;
		}
		if (akutbad)
			return POSSIBLE_LEAK;
		return NO_LEAK;
	}

}
