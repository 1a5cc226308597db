package com.welratec.BikeBean;

/**
 * One action button of an order row: the id that the row's click handler switches on, the
 * button's label and the text of its confirmation dialog.
 */
public class Hardlercontent {
	private int id;
	private String name;
	private String desc;

	public Hardlercontent(int id, String name, String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}
}
