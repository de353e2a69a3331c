/*
 * Part of the backend stand-in (see StubServer): appAppointment.do, the user's appointments and
 * applications as the appointment manager lists, shows and deletes them. Bookings live in the
 * "appointments" table (the booking paths appAppointmentSell2, appAppointmentRepair,
 * appAppointmentAppraisal, appAppointmentService and appC add them through book and insert here);
 * business applications (appSeller.do) and withdrawals (appMoneyBack.do) are read from their own
 * tables "sellers" and "moneyBacks".
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class AppAppointment extends Handler {

	/** The kinds as the list request sends them, and the labels the screens show and send back. */
	static final String[] KINDS = {"seller", "c", "repair", "sell2", "service", "money", "appraisal"};
	static final String[] LABELS = {"商家申请", "C圈申请", "维修保养", "炫酷帮卖", "上门服务", "提现申请", "专业鉴定"};

	/** A new appointment's state; "通过" and "未通过" once it has been handled. */
	static final String UNTREATED = "未处理";

	/** Bookable hours: one slot an hour from 9:00 to 16:00, on today and the next four days. */
	private static final int FIRST_HOUR = 9;
	private static final int SLOTS = 8;
	private static final int DAYS = 5;
	/** Bookings one slot of one kind takes. */
	private static final int SLOT_CAPACITY = 1;

	private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8:00");
	private static final long DAY = 24L * 60 * 60 * 1000;

	public AppAppointment(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appAppointment.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("list".equals(method)) {
				return list(params);
			} else if ("read".equals(method)) {
				JSONObject row = find(params);
				if (row == null) {
					return fail("预约不存在");
				}
				JSONObject data = copy(row);
				put(data, "type", params.get("type"));
				put(data, "subTime", row.optString("createTime"));
				if (!data.has("content")) {
					put(data, "content", null);
				}
				if ("seller".equals(kind(params.get("type")))) {
					put(data, "addText", row.optString("city"));
				} else if ("money".equals(kind(params.get("type")))) {
					put(data, "backTime", backTime(row.optString("createTime")));
				}
				return data;
			} else if ("del".equals(method)) {
				JSONObject row = find(params);
				if (row == null) {
					return fail("预约不存在");
				}
				if (!UNTREATED.equals(row.optString("state"))) {
					return fail("该预约已处理，不能取消");
				}
				if ("money".equals(kind(params.get("type")))) {
					refund(row);
				}
				store.delete(table(kind(params.get("type"))), "id", row.optString("id"));
				return ok();
			}
			return unknown(method);
		}
	}

	/** A cancelled withdrawal gives the money back and leaves the balance history. */
	private void refund(JSONObject withdrawal) {
		JSONObject user = store.find("users", "id", withdrawal.optString("userId"));
		if (user != null) {
			BigDecimal money = new BigDecimal(user.optString("money", "0")).add(new BigDecimal(withdrawal.optString("price", "0")));
			put(user, "money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
		}
		for (Iterator<JSONObject> rows = store.table("moneyHistory").iterator(); rows.hasNext();) {
			JSONObject history = rows.next();
			if (withdrawal.optString("userId").equals(history.optString("userId")) && "提现".equals(history.optString("historyType"))
					&& withdrawal.optString("createTime").equals(history.optString("createTime"))
					&& withdrawal.optString("price").equals(history.optString("price"))) {
				rows.remove();
				break;
			}
		}
	}

	private JSONObject list(Params params) {
		if (store.find("users", "id", params.get("userId")) == null) {
			return fail("请先登录");
		}
		String type = params.get("type", "all");
		if (!"all".equals(type) && label(type) == null) {
			return fail("未知的预约类型：" + type);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String kind : KINDS) {
			if ("all".equals(type) || type.equals(kind)) {
				for (JSONObject row : store.where(table(kind), "userId", params.get("userId"))) {
					if (!"appointments".equals(table(kind)) || kind.equals(row.optString("kind"))) {
						rows.add(json("id", row.optString("id"), "state", row.optString("state"),
								"createTime", row.optString("createTime"), "type", label(kind)));
					}
				}
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = b.optString("createTime").compareTo(a.optString("createTime"));
				return byTime != 0 ? byTime : Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id"));
			}
		});
		return json("success", true, "data", array(rows));
	}

	/** The row named by the request's id, of the kind whose label the request sends as type. */
	private JSONObject find(Params params) {
		String kind = kind(params.get("type"));
		if (kind == null) {
			return null;
		}
		JSONObject row = store.find(table(kind), "id", params.get("id"));
		if (row == null || "appointments".equals(table(kind)) && !kind.equals(row.optString("kind"))) {
			return null;
		}
		return row;
	}

	private static String table(String kind) {
		return "seller".equals(kind) ? "sellers" : "money".equals(kind) ? "moneyBacks" : "appointments";
	}

	private static String kind(String label) {
		for (int i = 0; i < LABELS.length; i++) {
			if (LABELS[i].equals(label)) {
				return KINDS[i];
			}
		}
		return null;
	}

	private static String label(String kind) {
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i].equals(kind)) {
				return LABELS[i];
			}
		}
		return null;
	}

	/** Adds an untreated appointment of the kind for the user. */
	static JSONObject insert(Store store, String kind, String userId, JSONObject row) {
		put(row, "userId", userId);
		put(row, "kind", kind);
		put(row, "state", UNTREATED);
		put(row, "createTime", AppUser.now());
		return store.insert("appointments", row);
	}

	/**
	 * Books a slot: the request's userId, name, tel and time ("2026-12-17 9:00:00", as the time
	 * picker sends it) are checked; a time that is not a slot, has passed or is full is refused.
	 * The row gets name, tel and time, besides the fields the caller put in it.
	 */
	static JSONObject book(Store store, String kind, Params params, JSONObject row) {
		String userId = params.get("userId");
		if (store.find("users", "id", userId) == null) {
			return fail("请先登录");
		}
		String name = params.get("name", "").trim();
		String tel = params.get("tel", "").trim();
		if (name.isEmpty()) {
			return fail("请填写姓名");
		}
		if (tel.isEmpty()) {
			return fail("请填写手机号");
		}
		String time = params.get("time", null);
		if (time == null) {
			return fail("请选择预约时间");
		}
		Date start;
		try {
			start = parser().parse(time.trim());
		} catch (ParseException e) {
			return fail("预约时间不正确");
		}
		Calendar slot = calendar(start);
		int day = daysFromToday(slot);
		int hour = slot.get(Calendar.HOUR_OF_DAY);
		if (slot.get(Calendar.MINUTE) != 0 || hour < FIRST_HOUR || hour >= FIRST_HOUR + SLOTS || day >= DAYS) {
			return fail("该时间段不可预约");
		}
		String key = format("yyyy-MM-dd HH:mm:ss", start);
		if (day < 0 || !start.after(new Date())) {
			return fail("该时间段已过期");
		}
		if (booked(store, kind, key) >= SLOT_CAPACITY) {
			return fail("该时间段已经约满");
		}
		put(row, "name", name);
		put(row, "tel", tel);
		put(row, "time", key);
		insert(store, kind, userId, row);
		return ok();
	}

	/** Five rows (today and the next four days) of eight slots: 1 when full or past, else 0. */
	static JSONArray slots(Store store, String kind) {
		JSONArray days = new JSONArray();
		Date now = new Date();
		for (int day = 0; day < DAYS; day++) {
			JSONArray row = new JSONArray();
			for (int i = 0; i < SLOTS; i++) {
				Calendar slot = Calendar.getInstance(ZONE);
				slot.add(Calendar.DAY_OF_MONTH, day);
				slot.set(Calendar.HOUR_OF_DAY, FIRST_HOUR + i);
				slot.set(Calendar.MINUTE, 0);
				slot.set(Calendar.SECOND, 0);
				slot.set(Calendar.MILLISECOND, 0);
				Date start = slot.getTime();
				boolean full = !start.after(now) || booked(store, kind, format("yyyy-MM-dd HH:mm:ss", start)) >= SLOT_CAPACITY;
				row.put(full ? 1 : 0);
			}
			days.put(row);
		}
		return days;
	}

	/** A withdrawal reaches the account three days after it was asked for. */
	private static String backTime(String createTime) {
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			Calendar back = Calendar.getInstance();
			back.setTime(day.parse(createTime));
			back.add(Calendar.DAY_OF_MONTH, 3);
			return day.format(back.getTime());
		} catch (ParseException e) {
			return "";
		}
	}

	/** The "[a, b]" or "a" that the booking screens send for a list of services, as "a、b". */
	static String services(String sent) {
		return sent == null ? null : sent.replaceAll("^\\[|\\]$", "").replace(", ", "、");
	}

	private static int booked(Store store, String kind, String time) {
		int count = 0;
		for (JSONObject row : store.where("appointments", "kind", kind)) {
			if (time.equals(row.optString("time"))) {
				count++;
			}
		}
		return count;
	}

	/** Whole days from today to the slot's day, in GMT+8 (which keeps no summer time). */
	private static int daysFromToday(Calendar slot) {
		return (int) (midnight(slot).getTimeInMillis() / DAY - midnight(Calendar.getInstance(ZONE)).getTimeInMillis() / DAY);
	}

	private static Calendar midnight(Calendar time) {
		Calendar day = calendar(time.getTime());
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.HOUR_OF_DAY, 8);
		return day;
	}

	private static Calendar calendar(Date date) {
		Calendar calendar = Calendar.getInstance(ZONE);
		calendar.setTime(date);
		return calendar;
	}

	private static SimpleDateFormat parser() {
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-M-d H:mm:ss");
		parser.setTimeZone(ZONE);
		parser.setLenient(false);
		return parser;
	}

	static String format(String pattern, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(ZONE);
		return format.format(date);
	}
}
