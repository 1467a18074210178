/*
 * A SAX handler that builds the province list while the parser walks the document. Each province
 * start element opens a new current province, city elements are added to it, and district elements
 * go to its most recent city. getDataList returns the list being filled, which is complete once
 * parsing ends.
 */
package widgets.wheelview.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import widgets.wheelview.model.CityModel;
import widgets.wheelview.model.DistrictModel;
import widgets.wheelview.model.ProvinceModel;

/**
 * Reads tordarex_province.xml: {@code <province id name>} elements holding
 * {@code <city id name/>} elements, which may hold {@code <district id name/>} elements.
 */
public class XmlParserHandler extends DefaultHandler {
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Elements are matched by qName only.
		if ("province".equals(qName)) {
			province = new ProvinceModel(attributes.getValue("id"), attributes.getValue("name"));
			provinceList.add(province);
		} else if ("city".equals(qName) && province != null) {
			province.getCityList().add(new CityModel(attributes.getValue("id"), attributes.getValue("name")));
		} else if ("district".equals(qName) && province != null && !province.getCityList().isEmpty()) {
			List<CityModel> cities = province.getCityList();
			cities.get(cities.size() - 1).getDistrictList()
					.add(new DistrictModel(attributes.getValue("id"), attributes.getValue("name")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("province".equals(qName)) {
			// Clearing the current province drops any city or district found between provinces.
			province = null;
		}
	}
}
