package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device location service that can't run here): one
 * location fix with its address parts.
 */
public class BDLocation {

    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String cityCode;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * The whole address, or null when no address part is known.
     */
    public String getAddrStr() {
        if (province == null && city == null && district == null && street == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("中国");
        for (String part : new String[]{province, province != null && province.equals(city) ? null : city, district, street, streetNumber}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
