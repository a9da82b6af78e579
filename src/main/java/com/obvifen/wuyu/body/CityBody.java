package com.obvifen.wuyu.body;

/**
 * One city of redPaper/cityWideGetCityList.
 */
public class CityBody {

    private String city;

    public String getCity() {
        return city;
    }
}
