/*
 * Describes a beauty brand at one shop by adding brand, contact, schedule and service data to the
 * shared clinic fields, plus an optional nested details object. Every type here is Serializable,
 * so the whole object graph can go through a Java object stream.
 */
package com.dradatro.onepass.model.aboutbeauty;

import com.dradatro.onepass.model.general.BaseClinicObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ABBrandObject extends BaseClinicObject implements Serializable{
	public int brandId;
	public String brandName;
	public String image;
	public int shopId;
	public String shopName;
	public String phoneNumber;
	public ArrayList<String> schedule;
	public ArrayList<Services> services;

	public String stringShopId;

	public abBrandDetailsDto abBrandDetailsDto;

	public static class Services implements Serializable{
		public int id;
		public String name;
	}

	public static class List extends ArrayList<ABBrandObject> implements Serializable{
	}

	/**
	 * As a non-static inner class, each instance holds a reference to its enclosing ABBrandObject,
	 * and serialization writes that outer object too.
	 */
	public class abBrandDetailsDto  implements Serializable{
		public String shopName;
		public String brandName;
		public int id;
		public String image;
		public String phoneNumber;
		public String address;
		public String district;

		public ArrayList<Services> services;
		public ArrayList<String> schedule;


		/**
		 * Returns the service names in list order as a new list, without deduplicating.
		 */
		public ArrayList<String> getServiceStringArray() {
			ArrayList<String> nameArray = new ArrayList<>();
			for (Services categoryId : services) {
				nameArray.add(categoryId.name);
			}
			return nameArray;
		}
	}
}
