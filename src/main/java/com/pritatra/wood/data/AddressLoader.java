/*
 * Reads the bundled "address" asset line by line into a flat list of CityInfo records at levels 1
 * to 3 (province, city, district). A line's level comes from how many U+3000 characters follow its
 * tab, and parseAddressLine fills the id, name and postcode using the pattern for that level.
 * Parent ids come from the latest province and city already read, so the asset must list each city
 * after its province and each district after its city.
 */
package com.pritatra.wood.data;

import android.content.Context;

import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressLoader {

    /**
     * Each pattern must match the whole line: six digits, a tab, the level's U+3000 indent, a name
     * made only of characters from U+4E00 to U+9FA5, one space, then digits.
     */
    private static Pattern provincePattern = Pattern.compile("(\\d{6})\\t([\\u4e00-\\u9fa5]+) (\\d+)");
    private static Pattern cityPattern = Pattern.compile("(\\d{6})\\t\u3000\u3000([\\u4e00-\\u9fa5]+) (\\d+)");
    private static Pattern districtPattern = Pattern.compile("(\\d{6})\\t\u3000\u3000\u3000([\\u4e00-\\u9fa5]+) (\\d+)");

    /**
     * Standalone check of the markers: the city sample prints true, 110100, 北京市 and 0, and the
     * last line prints 6, the index where the district marker starts.
     */
    public static void main(String[] args) {
        String line = "110100\t\u3000\u3000北京市 0";
        if (line.contains("\t\u3000\u3000")) {
            System.out.println("true");
            Pattern cityPattern = Pattern.compile("(\\d{6})\\t\u3000\u3000([\\u4e00-\\u9fa5]+) (\\d+)");
            Matcher matcher = cityPattern.matcher(line);
            if (matcher.matches()) {
                System.out.println(matcher.group(1));
                System.out.println(matcher.group(2));
                System.out.println(matcher.group(3));
            }
        } else {
            System.out.println("false");
        }

        line = "110101\t\u3000\u3000\u3000东城区 100010";
        if (line.contains("\t\u3000\u3000\u3000")) {
            System.out.println("true");
        } else {
            System.out.println("false");
        }
        System.out.println(line.indexOf("\t\u3000\u3000\u3000")) ;
    }

    public static List<CityInfo> readAddressFromAssets(Context context) {
        List<CityInfo> cityList = new ArrayList<CityInfo>();
        CityInfo currentProvince = null;
        CityInfo currentCity = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("address");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                CityInfo cityInfo = new CityInfo();
                line = line.replace("\n", "");
                // This test must come first, since a district line also contains the two-character
                // city marker. Example: the sample district line with id 110101, name 东城区 and
                // trailing digits 100010 gives level 3, id 110101 and postcode 100010.
                if (line.contains("\t\u3000\u3000\u3000")) { //区
                    cityInfo.setLevel(3);
                    parseAddressLine(line, districtPattern, cityInfo);
                    // A district read before any city keeps no parent id.
                    if (currentCity != null) {
                        cityInfo.setParentAddrId(currentCity.getAddrId());
                    }
                } else if (line.contains("\t\u3000\u3000")) { //市
                    cityInfo.setLevel(2);
                    parseAddressLine(line, cityPattern, cityInfo);
                    if (currentProvince != null) {
                        cityInfo.setParentAddrId(currentProvince.getAddrId());
                    }
                    currentCity = cityInfo;
                } else if (line.contains("\t")) { //省份
                    cityInfo.setLevel(1);
                    parseAddressLine(line, provincePattern, cityInfo);
                    currentProvince = cityInfo;
                } else {
                    Logger.d("Address", "解析错误:" + line);
                }
                // Every line read is added, including lines that matched no level or failed their
                // pattern; their other fields stay unset.
                cityList.add(cityInfo);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.d("Address", "total city size : " + cityList.size());
        return cityList;
    }

    /**
     * On a mismatch only a log entry is written, and the record keeps whatever fields it had
     * before.
     */
    private static void parseAddressLine(String line, Pattern pattern, CityInfo cityInfo) {
        Matcher matcher = pattern.matcher(line);
        if (matcher.matches()) {
            String addrId = matcher.group(1);
            String cityName = matcher.group(2);
            String postCode = matcher.group(3);
            cityInfo.setAddrId(addrId);
            cityInfo.setName(cityName);
            cityInfo.setPostCode(postCode);
        } else {
            Logger.d("Address", "regexp parse error:" + line);
        }
    }

}
