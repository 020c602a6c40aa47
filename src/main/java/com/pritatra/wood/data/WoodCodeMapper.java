/*
 * Translates between display labels and codes using fixed tables: paper type code to label, paper
 * type label back to code, and wood name to a code from w01 to w24. Each method rebuilds its
 * HashMap on every call and scans each key for an exact equals match, so the result is the same as
 * a map lookup. Input that is null or not in the table returns the empty string.
 */
package com.pritatra.wood.data;

import java.util.HashMap;
import java.util.Map;

public class WoodCodeMapper {

    public static String getPaperTypeLabel(String paperTypeValue) {
        String label = "";

        Map<String, String> map = new HashMap<String, String>();
        map.put("1", "浸渍纸");
        map.put("2", "宝丽纸");
        map.put("3", "PVC纸");
        map.put("4", "科技木皮");

        // Example: "3" matches key "3" and returns "PVC纸", while "03" matches nothing and returns
        // "".
        for (String type : map.keySet()) {
            if (type.equals(paperTypeValue)) {
                label = map.get(type);
            }
        }
        return label;
    }

    /**
     * Inverse of getPaperTypeLabel, so the two tables must be kept in step when a type is added.
     */
    public static String getPaperTypeValue(String paperTypeLabel) {
        String value = "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("浸渍纸", "1");
        map.put("宝丽纸", "2");
        map.put("PVC纸", "3");
        map.put("科技木皮", "4");
        for (String label : map.keySet()) {
            if (label.equals(paperTypeLabel)) {
                value = map.get(label);
            }
        }
        return value;
    }

    public static String getWoodType(String name) {
        String woodType = "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("斑马木", "w01");
        map.put("布纹", "w02");
        map.put("刀砍纹", "w03");
        map.put("地板拼块", "w04");
        map.put("枫木", "w05");
        map.put("核桃木", "w06");
        map.put("胡桃木", "w07");
        map.put("花纹板", "w08");
        map.put("鸡翅木", "w09");
        map.put("榉木", "w10");
        map.put("科技木", "w11");
        map.put("拉丝", "w12");
        map.put("梨木", "w13");
        map.put("门板", "w14");
        map.put("苹果木", "w15");
        map.put("沙比利", "w16");
        map.put("石纹", "w17");
        map.put("水曲柳", "w18");
        map.put("松木", "w19");
        map.put("檀木", "w20");
        map.put("橡木", "w21");
        map.put("樱桃木", "w22");
        map.put("柚木", "w23");
        map.put("竹纹", "w24");
        for (String type : map.keySet()) {
            if (type.equals(name)) {
                woodType = map.get(type);
            }
        }
        return woodType;
    }
}
