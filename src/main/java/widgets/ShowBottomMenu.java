package widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tordarex.baiyilib.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import widgets.wheelview.OnWheelChangedListener;
import widgets.wheelview.WheelView;
import widgets.wheelview.model.CityModel;
import widgets.wheelview.model.DistrictModel;
import widgets.wheelview.model.ProvinceModel;
import widgets.wheelview.service.XmlParserHandler;

/**
 * Bottom popup with province, city and area wheels, filled from the asset tordarex_province.xml.
 * The activity that shows it must implement OnWheelChangedListener: it receives the wheels'
 * changes and calls updateCities / updateAreas back. The caller wires close and complete.
 */
public class ShowBottomMenu {
	public static View close;
	public static View complete;
	public static PopupWindow provinpopu;
	public static WheelView mViewProvince;
	public static WheelView mViewCity;
	public static WheelView mViewDistrict;
	/** This popup has no department wheel, so this stays null. */
	public static WheelView mViewDeparment;
	public static String mCurrentProviceName;
	public static String mCurrentCityName;
	public static String mCurrentDistrictName;
	public static String proviceId;
	public static String cityId;
	public static String districtId;
	/** City name to the names of its areas, for the cities shown so far. */
	public static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** Area name to its area code, for the areas of the city on the wheel. */
	public static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	private static List<ProvinceModel> provinces;

	private static List<ProvinceModel> getProvinces(Context context) {
		if (provinces == null) {
			try {
				InputStream input = context.getAssets().open("tordarex_province.xml");
				XmlParserHandler handler = new XmlParserHandler();
				SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
				input.close();
				provinces = handler.getDataList();
			} catch (Exception e) {
				e.printStackTrace();
				return new ArrayList<ProvinceModel>();
			}
		}
		return provinces;
	}

	/** Shows the popup at the bottom of parent, standing on the first province. */
	public static void showProvincesComponent(Activity activity, View parent) {
		List<ProvinceModel> list = getProvinces(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.tordarex_provinces_cities, null);
		close = view.findViewById(R.id.close);
		complete = view.findViewById(R.id.complete);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		OnWheelChangedListener listener = (OnWheelChangedListener) activity;
		mViewProvince.setOnWheelChangedListener(listener);
		mViewCity.setOnWheelChangedListener(listener);
		mViewDistrict.setOnWheelChangedListener(listener);

		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		mViewProvince.setItems(names);
		updateCities(activity);

		provinpopu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		provinpopu.setAnimationStyle(R.style.AnimBottom);
		provinpopu.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		provinpopu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** Fills the city wheel for the province on its wheel, then the area wheel. */
	public static void updateCities(Context context) {
		List<CityModel> cities = new ArrayList<CityModel>();
		List<ProvinceModel> list = getProvinces(context);
		if (!list.isEmpty()) {
			cities = list.get(mViewProvince.getCurrentItem()).getCityList();
		}
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getName();
		}
		mViewCity.setItems(names);
		updateAreas(context);
	}

	/** Fills the area wheel for the city on its wheel, and takes the current names and ids. */
	public static void updateAreas(Context context) {
		CityModel city = currentCity(context);
		List<DistrictModel> districts = city == null ? new ArrayList<DistrictModel>() : city.getDistrictList();
		String[] names = new String[districts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = districts.get(i).getName();
			mZipcodeDatasMap.put(names[i], districts.get(i).getId());
		}
		if (city != null) {
			mDistrictDatasMap.put(city.getName(), names);
		}
		mViewDistrict.setItems(names);
		upData();
	}

	private static CityModel currentCity(Context context) {
		List<ProvinceModel> list = getProvinces(context);
		if (list.isEmpty()) {
			return null;
		}
		List<CityModel> cities = list.get(mViewProvince.getCurrentItem()).getCityList();
		return cities.isEmpty() ? null : cities.get(mViewCity.getCurrentItem());
	}

	/** Takes the names and ids of the province, city and area the wheels stand on. */
	public static void upData() {
		mCurrentProviceName = "";
		proviceId = "";
		mCurrentCityName = "";
		cityId = "";
		mCurrentDistrictName = "";
		districtId = "";
		if (provinces == null || provinces.isEmpty()) {
			return;
		}
		ProvinceModel province = provinces.get(mViewProvince.getCurrentItem());
		mCurrentProviceName = province.getName();
		proviceId = province.getId();
		if (province.getCityList().isEmpty()) {
			return;
		}
		CityModel city = province.getCityList().get(mViewCity.getCurrentItem());
		mCurrentCityName = city.getName();
		cityId = city.getId();
		if (city.getDistrictList().isEmpty()) {
			return;
		}
		DistrictModel district = city.getDistrictList().get(mViewDistrict.getCurrentItem());
		mCurrentDistrictName = district.getName();
		districtId = district.getId();
	}

	/** "province city area" for these area codes; a code not found adds nothing. */
	public static String getNameById(Context context, String provId, String cityCode, String areaCode) {
		StringBuilder name = new StringBuilder();
		for (ProvinceModel province : getProvinces(context)) {
			if (!province.getId().equals(provId)) {
				continue;
			}
			name.append(province.getName());
			for (CityModel city : province.getCityList()) {
				if (!city.getId().equals(cityCode)) {
					continue;
				}
				name.append(" ").append(city.getName());
				for (DistrictModel district : city.getDistrictList()) {
					if (district.getId().equals(areaCode)) {
						name.append(" ").append(district.getName());
					}
				}
			}
		}
		return name.toString();
	}
}
