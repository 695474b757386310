/*
 * Holds live-streaming push settings for each camera layout type. It parses a JSON response into a
 * static map keyed by beam_type. The lazily created singleton parses the embedded default JSON in
 * its constructor, so getInstance() must run before the static lookups getDefaultLiveTypeConfig
 * and getLiveConfigForBeamType, which read that same map. Later parseConfig calls replace entries
 * with a matching beam_type, keep entries whose beam_type is absent from the new input, and update
 * the instance's preview size and two texture-input flags. Each map value groups an audience, a
 * host and a host high-definition LivePushConfigData plus a host index. Resolution strings of the
 * form width*height become integers during parsing, or on each getter call for the mix resolution.
 */
package com.cm.common.util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields hold the preview size and texture flags from the last parse that got that far,
 * while the per-type settings live in a static map shared by every caller.
 */
public class LiveConfig {

	public static String logTag = "LiveConfig";
	/**
	 * volatile lets the double-checked locking in getInstance() publish a fully constructed object
	 * to threads that read it without taking the lock.
	 */
	private static volatile LiveConfig instance = null;
	/**
	 * Keys are beam_type values, and an entry without beam_type lands under 0; a beam_type
	 * repeated within one input keeps the later entry because each put replaces the earlier one.
	 */
	private static HashMap<Integer, LivePushConfigByLiveTypeData> liveConfigsByType = new HashMap<>();
	/**
	 * Set from ddconfig.col_resolution only when its '*' is past index 0 and it has at least seven
	 * characters; otherwise the older value stays, 0 before any such parse. The default JSON gives
	 * 720 and 960.
	 */
	public int previewWidth;
	public int previewHeight;
	/**
	 * True only when texture_input is 1. With the default JSON it becomes true.
	 */
	private boolean zegoTextureInputOpen = false;
	/**
	 * True only when cm_texture_input is 1. With the default JSON it stays false.
	 */
	private boolean cmTextureInputOpen = false;
	//默认配置，构造时解析
	private String defaultConfigJson = "{\n" +
			"\t\"status\": \"200\",\n" +
			"\t\"msg\": \"\",\n" +
			"\t\"data\": {\n" +
			"\t\t\"ddconfig\": {\n" +
			"\t\t\t\"audience_config\": {\n" +
			"\t\t\t\t\"first_frame_timeout\": \"9\",\n" +
			"\t\t\t\t\"multiple_init_time_limit\": \"6\",\n" +
			"\t\t\t\t\"multiple_stream_empty_time_limit\": \"12\",\n" +
			"\t\t\t\t\"timeout\": \"45\"\n" +
			"\t\t\t},\n" +
			"\t\t\t\"cm_texture_input\": \"0\",\n" +
			"\t\t\t\"col_resolution\": \"720*960\",\n" +
			"\t\t\t\"texture_input\": \"1\",\n" +
			"\t\t\t\"video_config\": [{\n" +
			"\t\t\t\t\"audience\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"bitrate\": \"800\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"lmunitedguest\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"beam_type\": \"3\",\n" +
			"\t\t\t\t\"host\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"1000\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"544*960\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"600\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"400\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"livemelow\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"streamer_index\": \"0\"\n" +
			"\t\t\t}, {\n" +
			"\t\t\t\t\"audience\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"bitrate\": \"300\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"240*320\",\n" +
			"\t\t\t\t\t\t\"role\": \"lmnormalguest\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"beam_type\": \"0\",\n" +
			"\t\t\t\t\"host\": {\n" +
			"\t\t\t\t\t\"hd_push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"2000\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"720*1280\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"720*1280\",\n" +
			"\t\t\t\t\t\t\"role\": \"zhubo720\"\n" +
			"\t\t\t\t\t},\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"800\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"544*960\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"800\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"800\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"700\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"600\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"livemehigh\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"streamer_index\": \"0\"\n" +
			"\t\t\t}, {\n" +
			"\t\t\t\t\"audience\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"bitrate\": \"50\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"144*192\",\n" +
			"\t\t\t\t\t\t\"role\": \"9beamaudio\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"beam_type\": \"10\",\n" +
			"\t\t\t\t\"host\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"400\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"500\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"3zhubo\",\n" +
			"\t\t\t\t\t\t\"voice_num\": \"5\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"streamer_index\": \"4\"\n" +
			"\t\t\t}, {\n" +
			"\t\t\t\t\"audience\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"bitrate\": \"500\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"livemelow\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"beam_type\": \"6\",\n" +
			"\t\t\t\t\"host\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"1000\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"544*960\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"600\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"400\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"livemelow\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"streamer_index\": \"0\"\n" +
			"\t\t\t}, {\n" +
			"\t\t\t\t\"audience\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"bitrate\": \"50\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"144*192\",\n" +
			"\t\t\t\t\t\t\"role\": \"9beamaudio\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"beam_type\": \"9\",\n" +
			"\t\t\t\t\"host\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"400\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"500\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"500\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"3zhubo\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"streamer_index\": \"4\"\n" +
			"\t\t\t}, {\n" +
			"\t\t\t\t\"audience\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"bitrate\": \"1200\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"544*960\",\n" +
			"\t\t\t\t\t\t\"role\": \"lmnormalguest\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"beam_type\": \"11\",\n" +
			"\t\t\t\t\"host\": {\n" +
			"\t\t\t\t\t\"hd_push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"2000\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"720*1280\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"720*1280\",\n" +
			"\t\t\t\t\t\t\"role\": \"zhubo720\"\n" +
			"\t\t\t\t\t},\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"800\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"544*960\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"800\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"800\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"700\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"600\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"livemehigh\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"streamer_index\": \"0\"\n" +
			"\t\t\t}, {\n" +
			"\t\t\t\t\"audience\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"bitrate\": \"200\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"144*192\",\n" +
			"\t\t\t\t\t\t\"two_bitrate\": \"1000\",\n" +
			"\t\t\t\t\t\t\"two_resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"7beamtest2\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"beam_type\": \"8\",\n" +
			"\t\t\t\t\"host\": {\n" +
			"\t\t\t\t\t\"push\": {\n" +
			"\t\t\t\t\t\t\"mix_bitrate\": \"700\",\n" +
			"\t\t\t\t\t\t\"mix_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"mix_resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"push_frame_rate\": \"15\",\n" +
			"\t\t\t\t\t\t\"rec_vbr\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_max_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min\": \"300\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_min_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"rec_vbr_slow\": \"2000\",\n" +
			"\t\t\t\t\t\t\"resolution\": \"720*1280\",\n" +
			"\t\t\t\t\t\t\"two_bitrate\": \"1000\",\n" +
			"\t\t\t\t\t\t\"two_resolution\": \"368*640\",\n" +
			"\t\t\t\t\t\t\"role\": \"zhubo720\"\n" +
			"\t\t\t\t\t}\n" +
			"\t\t\t\t},\n" +
			"\t\t\t\t\"streamer_index\": \"4\"\n" +
			"\t\t\t}]\n" +
			"\t\t}\n" +
			"\t},\n" +
			"\t\"gdelay\": \"14\"\n" +
			"}";

	private LiveConfig() {
		// Field initializers run before the constructor body, so defaultConfigJson is already set
		// here. The boolean result is ignored, and the map is filled only if that string parses.
		parseConfig(defaultConfigJson);
	}

	/**
	 * The first, unsynchronized null check skips the lock once the instance exists. The second
	 * check, inside the lock, stops two threads that both saw null from each building an instance
	 * and parsing the default twice.
	 */
	public static LiveConfig getInstance() {
		if (instance == null) {
			synchronized (LiveConfig.class) {
				if (instance == null) {
					instance = new LiveConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * 是否打开Zego传入的纹理
	 *
	 * @return 是否打开
	 */
	public final boolean isZegoTextureInputOpen() {
		// Reflects the last parse that got past the video_config loop; a parse that fails earlier
		// leaves it unchanged.
		return zegoTextureInputOpen;
	}

	/**
	 * 是否打开传入的纹理
	 *
	 * @return 是否打开
	 */
	public final boolean isCMTextureInputOpen() {
		return cmTextureInputOpen;
	}

	/**
	 * 解析音视频配置
	 *
	 * @param json 音视频配置的json格式的字符串
	 * @return 是否解析成功
	 */
	public final boolean parseConfig(String json) {
		// Empty input returns false before any state changes, so the previous map, preview size
		// and flags stay as they were.
		if (StringUtil.isEmpty(json)) {
			return false;
		}
		try {
			// A malformed string throws JSONException here, which returns false with nothing
			// changed.
			JSONObject jsonObj = new JSONObject(json);
			// optInt also converts numeric strings, so the default JSON's "200" passes; a missing
			// or non-numeric status reads as 0 and is rejected.
			int code = jsonObj.optInt("status");
			if (code != 200) {//status不为200时，不解析
				return false;
			}
			JSONObject dataObj = jsonObj.optJSONObject("data");
			JSONObject ddConfigObj = dataObj.optJSONObject("ddconfig");
			JSONArray videoConfigArray = ddConfigObj.optJSONArray("video_config");//多机位音视频参数列表
			// A missing or empty video_config also rejects the input with no state changed.
			if (videoConfigArray == null || videoConfigArray.length() <= 0) {//多机位参数数组为空，则不解析
				return false;
			}
			// Each entry is put into the map as soon as it is built. A JSONException in a later
			// entry therefore returns false with the earlier entries already replaced and the
			// preview size and texture flags untouched.
			for (int i = 0; i < videoConfigArray.length(); i++) {//遍历构建每个机位的音视频参数
				LivePushConfigData audienceConfig = new LivePushConfigData();
				LivePushConfigData hostConfig = new LivePushConfigData();
				// Created for every entry even without hd_push, so a lookup with isHD true gets,
				// for such a type, an object whose numbers are 0 and strings null rather than a
				// missing value.
				LivePushConfigData HostHDConfig = new LivePushConfigData();
				LivePushConfigByLiveTypeData livePushConfigByLiveTypeData = new LivePushConfigByLiveTypeData();
				JSONObject videoConfigJson = videoConfigArray.getJSONObject(i);
				// A missing beam_type yields key 0. On the next line, getJSONObject throws
				// JSONException when audience has no push object, which ends the whole parse with
				// false.
				int beamType = videoConfigJson.optInt("beam_type");
				//观众的
				JSONObject audienceConfigObj = videoConfigJson.optJSONObject("audience").getJSONObject("push");
				// optInt gives 0 for a missing bitrate, and optString gives an empty string for a
				// missing resolution or role.
				audienceConfig.bitrate = audienceConfigObj.optInt("bitrate");
				audienceConfig.resolution = audienceConfigObj.optString("resolution");
				audienceConfig.role = audienceConfigObj.optString("role");
				//九机位，二路码率和分辨率
				audienceConfig.nineBeamTwoBitrate = audienceConfigObj.optInt("two_bitrate", 800);
				// When two_resolution is absent, the second stream is 240 by 320. When it is
				// present but empty or fails the format check, nineBeamTwoWidth and
				// nineBeamTwoHeight stay 0.
				if (audienceConfigObj.has("two_resolution")) {
					String two_resolution = audienceConfigObj.optString("two_resolution");
					if (!StringUtil.isEmpty(two_resolution)) {
						int indexOfStar = two_resolution.indexOf("*");
						// The width*height check used throughout: the '*' must not be first and
						// the string needs at least seven characters, so "368*640" gives 368 and
						// 640 while "64*64" is skipped. A non-numeric side makes parseInt throw
						// NumberFormatException, which is not a JSONException and so propagates
						// out of parseConfig.
						if (indexOfStar > 0 && two_resolution.length() >= 7) {
							audienceConfig.nineBeamTwoWidth = Integer.parseInt(two_resolution.substring(0, indexOfStar));
							audienceConfig.nineBeamTwoHeight = Integer.parseInt(two_resolution.substring(two_resolution.indexOf("*") + 1));
						}
					}
				} else {
					audienceConfig.nineBeamTwoWidth = 240;
					audienceConfig.nineBeamTwoHeight = 320;
				}
				// The audience capture size comes from resolution; for beam_type 8 in the default
				// JSON that is 144 and 192.
				if (!StringUtil.isEmpty(audienceConfig.resolution)) {
					int indexOfStar = audienceConfig.resolution.indexOf("*");
					if (indexOfStar > 0 && audienceConfig.resolution.length() >= 7) {
						audienceConfig.recWidth = Integer.parseInt(audienceConfig.resolution.substring(0, indexOfStar));
						audienceConfig.recHeight = Integer.parseInt(audienceConfig.resolution.substring(audienceConfig.resolution.indexOf("*") + 1));
					}
				}
				//主播的
				JSONObject hostConfigObj = videoConfigJson.optJSONObject("host");
				// A host object without push makes getJSONObject throw, ending the parse with
				// false after earlier entries were already stored.
				JSONObject hostPushConfigObj = hostConfigObj.getJSONObject("push");
				hostConfig.mixBitrate = hostPushConfigObj.optInt("mix_bitrate");
				hostConfig.mixResolution = hostPushConfigObj.optString("mix_resolution");
				hostConfig.recVbr = hostPushConfigObj.optInt("rec_vbr");
				hostConfig.recVbrMax = hostPushConfigObj.optInt("rec_vbr_max");
				hostConfig.recVbrMaxSlow = hostPushConfigObj.optInt("rec_vbr_max_slow");
				hostConfig.recVbrMin = hostPushConfigObj.optInt("rec_vbr_min");
				hostConfig.recVbrMinSlow = hostPushConfigObj.optInt("rec_vbr_min_slow");
				hostConfig.recVbrSlow = hostPushConfigObj.optInt("rec_vbr_slow");
				hostConfig.resolution = hostPushConfigObj.optString("resolution");
				hostConfig.role = hostPushConfigObj.optString("role");
				// Only the standard host push reads voice_num. The audience and HD configs keep 0,
				// which getVoiceNum reports as 5.
				hostConfig.voiceNum = hostPushConfigObj.optInt("voice_num");
				hostConfig.pushFrameRate = hostPushConfigObj.optInt("push_frame_rate");
				// mix_frame_rate defaults to 15 when absent, but it gets none of the range check
				// applied to push_frame_rate.
				hostConfig.frameRate = hostPushConfigObj.optInt("mix_frame_rate", 15);
				// getPushFrameRate writes its clamp back into pushFrameRate. A missing or
				// out-of-range push_frame_rate, say 0 or 90, is therefore stored as 15 and copied
				// here, while 30 stays 30.
				hostConfig.sdk3FrameRate = hostConfig.getPushFrameRate();
				if (!StringUtil.isEmpty(hostConfig.resolution)) {
					int indexOfStar = hostConfig.resolution.indexOf("*");
					// Host capture size: "368*640" gives recWidth 368 and recHeight 640, and
					// "720*1280" gives 720 and 1280.
					if (indexOfStar > 0 && hostConfig.resolution.length() >= 7) {
						hostConfig.recWidth = Integer.parseInt(hostConfig.resolution.substring(0, indexOfStar));
						hostConfig.recHeight = Integer.parseInt(hostConfig.resolution.substring(hostConfig.resolution.indexOf("*") + 1));
					}
				}
				//九机位，二路码率和分辨率
				hostConfig.nineBeamTwoBitrate = hostPushConfigObj.optInt("two_bitrate", 800);
				if (hostPushConfigObj.has("two_resolution")) {
					String two_resolution = hostPushConfigObj.optString("two_resolution");
					if (!StringUtil.isEmpty(two_resolution)) {
						int indexOfStar = two_resolution.indexOf("*");
						if (indexOfStar > 0 && two_resolution.length() >= 7) {
							hostConfig.nineBeamTwoWidth = Integer.parseInt(two_resolution.substring(0, indexOfStar));
							hostConfig.nineBeamTwoHeight = Integer.parseInt(two_resolution.substring(two_resolution.indexOf("*") + 1));
						}
					}
				} else {
					hostConfig.nineBeamTwoWidth = 240;
					hostConfig.nineBeamTwoHeight = 320;
				}
				//主播高分辨率
				if (hostConfigObj.has("hd_push")) {
					JSONObject hostHDPushConfigObj = hostConfigObj.getJSONObject("hd_push");
					HostHDConfig.mixBitrate = hostHDPushConfigObj.optInt("mix_bitrate");
					HostHDConfig.mixResolution = hostHDPushConfigObj.optString("mix_resolution");
					HostHDConfig.recVbr = hostHDPushConfigObj.optInt("rec_vbr");
					HostHDConfig.recVbrMax = hostHDPushConfigObj.optInt("rec_vbr_max");
					HostHDConfig.recVbrMaxSlow = hostHDPushConfigObj.optInt("rec_vbr_max_slow");
					HostHDConfig.recVbrMin = hostHDPushConfigObj.optInt("rec_vbr_min");
					HostHDConfig.recVbrMinSlow = hostHDPushConfigObj.optInt("rec_vbr_min_slow");
					HostHDConfig.recVbrSlow = hostHDPushConfigObj.optInt("rec_vbr_slow");
					HostHDConfig.resolution = hostHDPushConfigObj.optString("resolution");
					HostHDConfig.role = hostHDPushConfigObj.optString("role");
					HostHDConfig.pushFrameRate = hostHDPushConfigObj.optInt("push_frame_rate");
					HostHDConfig.frameRate = hostHDPushConfigObj.optInt("mix_frame_rate", 15);
					// Same frame-rate defaults and write-back clamp as the standard host push.
					HostHDConfig.sdk3FrameRate = HostHDConfig.getPushFrameRate();
					if (!StringUtil.isEmpty(HostHDConfig.resolution)) {
						int indexOfStar = HostHDConfig.resolution.indexOf("*");
						if (indexOfStar > 0 && HostHDConfig.resolution.length() >= 7) {
							HostHDConfig.recWidth = Integer.parseInt(HostHDConfig.resolution.substring(0, indexOfStar));
							HostHDConfig.recHeight = Integer.parseInt(HostHDConfig.resolution.substring(HostHDConfig.resolution.indexOf("*") + 1));
						}
					}
				}
				// hostIndex is 1 when streamer_index is absent or not a number; the default JSON
				// uses 0 and 4.
				if (videoConfigJson.has("streamer_index")) {
					livePushConfigByLiveTypeData.hostIndex = videoConfigJson.optInt("streamer_index", 1);
				} else {
					livePushConfigByLiveTypeData.hostIndex = 1;
				}
				livePushConfigByLiveTypeData.audienceConfig = audienceConfig;
				livePushConfigByLiveTypeData.hostConfig = hostConfig;
				livePushConfigByLiveTypeData.HostHDConfig = HostHDConfig;
				// Replaces any entry for this beam_type from an earlier parse. Types missing from
				// this input keep their older entries, since the map is never cleared.
				liveConfigsByType.put(beamType, livePushConfigByLiveTypeData);
			}
			//找到所有机位音视频参数后再获取分辨率参数
			int textureIn = ddConfigObj.optInt("texture_input", 0);//纹理传入
			String preview = ddConfigObj.optString("col_resolution");
			// This inner catch keeps a bad col_resolution, such as a non-numeric side, from
			// failing the parse. The preview size then keeps its older values, or only the width
			// changes when just the height fails to parse.
			try {
				if (!StringUtil.isEmpty(preview)) {
					int indexOfStar = preview.indexOf("*");
					if (indexOfStar > 0 && preview.length() >= 7) {
						previewWidth = Integer.parseInt(preview.substring(0, indexOfStar));
						previewHeight = Integer.parseInt(preview.substring(preview.indexOf("*") + 1));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			zegoTextureInputOpen = textureIn == 1;//默认不打开纹理传入
			cmTextureInputOpen = ddConfigObj.optInt("cm_texture_input", 0) == 1;//默认不打开纹理传入
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取默认机位(beam_type为8)的直播配置
	 *
	 * @return 默认机位直播配置
	 */
	public static LivePushConfigByLiveTypeData getDefaultLiveTypeConfig() {
		// Returns null when no parse has stored beam_type 8, for instance before getInstance() has
		// run.
		return liveConfigsByType.get(8);
	}

	/**
	 * 获取机位直播配置
	 *
	 * @param beamType     机位类型
	 * @param isHost       是否主播
	 * @param isHD         是否高清
	 * @return 机位直播配置
	 */
	public static LivePushConfigData getLiveConfigForBeamType(int beamType, boolean isHost, boolean isHD) {
		LivePushConfigData ret;
		// Callers must pass a beamType that a parse has stored: for any other value, or before
		// getInstance(), get returns null and the field access throws NullPointerException.
		if (isHost) {
			if (!isHD) {
				ret = liveConfigsByType.get(beamType).hostConfig;
			} else {
				// For a type without hd_push this is the zero-filled object, not the standard host
				// config.
				ret = liveConfigsByType.get(beamType).HostHDConfig;
			}
		} else {
			ret = liveConfigsByType.get(beamType).audienceConfig;
		}
		return ret;
	}

	/**
	 * One parsed video_config entry; its fields are package-private and are written by
	 * parseConfig.
	 */
	public static class LivePushConfigByLiveTypeData {
		LivePushConfigData audienceConfig;//观众像素数和码率
		LivePushConfigData hostConfig;//主播的，包括推流和混流
		LivePushConfigData HostHDConfig;//主播高分辨率
		private int hostIndex = 1;//主播索引streamer_index，默认1

		@Override
		public String toString() {
			return "LivePushConfigByLiveTypeData{" +
					"mHostLiveConfig=" + hostConfig +
					", mAudienceLiveConfig=" + audienceConfig +
					", getHostHDLiveConfig=" + HostHDConfig +
					", getHostIndex=" + hostIndex +
					'}';
		}
	}

	/**
	 * One push profile. The same type serves audience, host and host HD, so each role fills only
	 * some fields: audience sets bitrate, resolution, role and the two-stream values, while the
	 * host variants set the mix and rec_vbr values and leave bitrate at 0.
	 */
	public static class LivePushConfigData {
		/**
		 * Kept as text and split again on every getMixWidth or getMixHeight call.
		 */
		String mixResolution;//主播混流大小mix_resolution
		public int mixBitrate;//主播混流码率mix_bitrate
		public int recVbr;//主播推流码率rec_vbr
		public int recVbrSlow;//主播码率rec_vbr_slow
		int recVbrMax;//主播最大码率 rec_vbr_max
		int recVbrMaxSlow;//主播码率 rec_vbr_max_slow
		public int recVbrMin;//主播最小码率 rec_vbr_min
		int recVbrMinSlow;//主播码率 rec_vbr_min_slow
		public int bitrate;//观众码率bitrate
		/**
		 * Split during parsing into recWidth and recHeight.
		 */
		String resolution;//分辨率resolution
		/**
		 * Stays 0 when the resolution fails the width*height check.
		 */
		public int recWidth;//分辨率宽度
		public int recHeight;//分辨率高度
		public String role;//角色，观众和主播都有
		int voiceNum;//voice_num，取值不在1到9时为5
		//九机位，二路码率和分辨率
		public int nineBeamTwoBitrate;//二路码率 two bitrate
		public int nineBeamTwoWidth;//二路宽度 two width
		public int nineBeamTwoHeight;//二路高度 two height
		int pushFrameRate;//推流帧率，取值不在15到60时为15
		/** The encoder's frame rate: the mixed stream's (mix_frame_rate), and a solution's that does not mix (its push rate). */
		public int frameRate;
		/**
		 * A copy of the clamped push frame rate, taken once during parsing; later changes to
		 * pushFrameRate do not update it.
		 */
		public int sdk3FrameRate;

		/**
		 * Stores the fallback back into voiceNum, so the field changes on the first call: 0 from a
		 * missing voice_num becomes 5, while 9 stays 9.
		 */
		public final int getVoiceNum() {
			if (voiceNum <= 0 || voiceNum > 9) {
				voiceNum = 5;
			}
			return voiceNum;
		}
		/**
		 * Parses on each call and returns 0 unless the '*' is past index 0 and the string has at
		 * least seven characters; "544*960" gives 544.
		 */
		public final int getMixWidth() {
			int mixWidth = 0;
			if (!StringUtil.isEmpty(mixResolution)) {
				int indexS = mixResolution.indexOf("*");
				if (indexS > 0 && mixResolution.length() >= 7) {
					mixWidth = Integer.parseInt(mixResolution.substring(0, indexS));
				}
			}
			return mixWidth;
		}
		/**
		 * Same checks as getMixWidth, taking the digits after the '*', so "720*1280" gives 1280.
		 * mixResolution is not checked while parsing, so a non-numeric side surfaces only here, as
		 * a NumberFormatException.
		 */
		public final int getMixHeight() {
			int mixHeight = 0;
			if (!StringUtil.isEmpty(mixResolution) && mixResolution.indexOf("*") > 0 && mixResolution.length() >= 7) {
				mixHeight = Integer.parseInt(mixResolution.substring(mixResolution.indexOf("*") + 1));
			}
			return mixHeight;
		}
		public final int getRecVbrMin() {
			return recVbrMin;
		}
		public final int getRecVbrSlow() {
			return recVbrSlow;
		}
		public final int getRecWidth() {
			return recWidth;
		}
		public final int getRecHeight() {
			return recHeight;
		}
		public final int getBitrate() {
			return bitrate;
		}
		public final String getRole() {
			return role;
		}
		public final int getNineBeamTwoBitrate() {
			return nineBeamTwoBitrate;
		}
		public final int getNineBeamTwoWidth() {
			return nineBeamTwoWidth;
		}
		public final int getNineBeamTwoHeight() {
			return nineBeamTwoHeight;
		}
		/**
		 * Like getVoiceNum, it stores the fallback: any value below 15 or above 60 becomes 15 in
		 * the field, so 10 reads back as 15 and 60 stays 60.
		 */
		public final int getPushFrameRate() {
			if (pushFrameRate < 15 || pushFrameRate > 60) {
				pushFrameRate = 15;
			}
			return pushFrameRate;
		}

		@Override
		public String toString() {
			return "LivePushConfigData{" +
					"mix_resolution='" + mixResolution + '\'' +
					", mix_bitrate=" + mixBitrate +
					", rec_vbr=" + recVbr +
					", bitrate=" + bitrate +
					", resolution='" + resolution + '\'' +
					", role='" + role + '\'' +
					", rec_Width='" + recWidth + '\'' +
					", rec_Height='" + recHeight + '\'' +
					", rec_vbr_min='" + recVbrMin + '\'' +
					", nineBeamTwoBitRate='" + nineBeamTwoBitrate + '\'' +
					", nineBeamTwoWidth='" + nineBeamTwoWidth + '\'' +
					", nineBeamTwoHeight='" + nineBeamTwoHeight + '\'' +
					'}';
		}
	}
}
