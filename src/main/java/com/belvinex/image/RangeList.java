/*
 * Keeps integer ranges written "start-end", parses them from comma-separated text and prints them
 * back. The methods treat the list as ordered from high to low, each range with start at or above
 * end. addRange uses locate to place both ends of a new range, drops the stored ranges between
 * them, then inserts, extends or merges; ranges within one of each other count as touching. trimTo
 * cuts away everything below a position.
 */
package com.belvinex.image;

import java.util.ArrayList;

/**
 * 结构示意：[start0-end0,start1-end1]
 * 
 **/
public class RangeList {

	private ArrayList<Range> ranges = new ArrayList<RangeList.Range>();

	/**
	 * Null or empty text gives an empty list; otherwise each comma-separated item becomes one
	 * Range.
	 */
	public RangeList(String rangeList) {
		if (rangeList != null && rangeList.length() > 0) {
			String[] strArr = rangeList.split(",");
			for (String item : strArr) {
				ranges.add(new Range(item));
			}
		}
	}

	public ArrayList<Range> getRanges() {
		return ranges;
	}

	public void addRange(Range range) {
		int begin = locate(range.start);
		int end = locate(range.end);
		// pos为ranges中scope的下标*2+1
		begin = (begin % 2 == 0) ? begin / 2 : (begin + 1) / 2;
		end = (end % 2 == 0) ? end / 2 - 1 : (end - 1) / 2 - 1;
		int size = ranges.size();
		// Removes from the highest index down so lower indexes stay valid; the i < size check
		// skips indexes past the end.
		for (int i = end; i >= begin; i--) {
			if (i < size) {
				ranges.remove(i);
			}
		}
		if (ranges.size() == 0) {
			ranges.add(range);
			return;
		}
		size = ranges.size();
		for (int i = 0; i < size; i++) {
			Range scope = ranges.get(i);
			// Example: with [30-15], adding 50-40 gives begin 0 and end -1, so nothing is removed;
			// since 40 > 31 the range goes first, giving [50-40,30-15].
			if (i == 0 && range.end > scope.start + 1) {
				ranges.add(0, range);
				return;
			}
			// The new range starts above this one and ends inside it or within one of its bounds,
			// so this range's start is raised.
			if (range.start >= scope.start + 1 && range.end <= scope.start + 1 && range.end >= scope.end - 1) {
				scope.start = range.start;
				return;
			}
			// The code returns unchanged when the new range lies within this one.
			if (range.start <= scope.start && range.end >= scope.end) {
				// 新增的scope覆盖了当前scope
				return;
			}
			if (range.start <= scope.start + 1 && range.start >= scope.end - 1 && range.end < scope.end) {
				// scope的开始位置在当前scope的范围中，结束位置在下一个scope范围或者最后一个scope的范围之前
				if (i < size - 1 && range.end <= ranges.get(i + 1).start + 1) {
					Range nextRange = ranges.remove(i + 1);
					scope.end = nextRange.end;
				} else {
					scope.end = range.end;
				}
				return;
			}
			if (i < size - 1) {
				Range nextRange = ranges.get(i + 1);
				// The new range fits in the gap between this range and the next, so it is inserted
				// there.
				if (range.start < scope.end - 1 && range.end > nextRange.start + 1) {
					// 新增的scope介于当前scope和下一个scope的两个元素范围之内，插入到两个范围之间
					ranges.add(i + 1, range);
					return;
				}
			}
			if (i == size - 1 && range.start < scope.end - 1) {
				// 新增的scope在最后一个scope的范围之后，追加到最后面
				ranges.add(range);
				return;
			}
		}
	}

	/**
	 * Walks up from the lowest range. Ranges wholly below pos are removed, a range containing pos
	 * gets pos as its new end, and the walk stops at the first range whose end is at or above pos.
	 * Example: [50-40,30-15] gives [50-40,30-20] for pos 20 and [50-40] for pos 35.
	 */
	public void trimTo(int pos) {
		int size = ranges.size();
		for (int i = size - 1; i >= 0; i--) {
			Range scope = ranges.get(i);
			if (pos <= scope.end) {
				break;
			}
			if (pos <= scope.start) {
				scope.end = pos;
				break;
			}
			if (pos > scope.start) {
				ranges.remove(i);
			}
		}
	}

	/*
	 * 返回pos的位置：落在第i个scope内返回i*2+1，落在第i个scope之前的空隙返回i*2，
	 * 在最后一个scope之后返回scope数量*2
	 */
	private int locate(int pos) {
		int size = ranges.size();
		for (int i = 0; i < size; i++) {
			Range scope = ranges.get(i);
			// Positions above the first range's start fall in the leading gap, because the list
			// runs from high to low.
			if (i == 0 && pos > scope.start) {
				return 0;
			}
			if (i == size - 1 && pos < scope.end) {
				return (i + 1) * 2;
			}
			if (pos <= scope.start && pos >= scope.end) {
				return i * 2 + 1;
			}
			if (i < size - 1) {
				Range nextScope = ranges.get(i + 1);
				if (pos < scope.end && pos > nextScope.start) {
					return (i + 1) * 2;
				}
			}
		}
		return ranges.size() * 2;
	}

	/**
	 * Reverses the constructor: items joined by commas with no trailing comma; an empty list gives
	 * an empty string.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Range s : ranges) {
			builder.append(s).append(",");
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	public static class Range {
		public int start;
		public int end;

		public Range(int start, int end) {
			this.start = start;
			this.end = end;
		}

		/**
		 * Expects "start-end", and each part goes to StringUtil.parseIntOrDefault with 0 as the
		 * fallback; text without a '-' has no second element, so indexing it throws.
		 */
		public Range(String rangeStr) {
			String[] strArr = rangeStr.split("\\-");
			start = StringUtil.parseIntOrDefault(strArr[0], 0);
			end = StringUtil.parseIntOrDefault(strArr[1], 0);
		}

		@Override
		public String toString() {
			return start + "-" + end;
		}
	}

	/**
	 * Demo: adds four ranges, each with start above end, to a list built from empty text and
	 * prints the result.
	 */
	public static void main(String[] args) {
		RangeList list = new RangeList("");

		list.addRange(new RangeList.Range(30, 15));
		list.addRange(new RangeList.Range(50, 40));
		list.addRange(new RangeList.Range(80, 70));
		list.addRange(new RangeList.Range(66, 14));
		System.out.println(list);
	}

}
