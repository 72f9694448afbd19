package com.taldator.GymLogCore.Misc;

/**
 * Holds unit words for weights and repetitions. The defaults are used when no factory fills in
 * resource strings.
 */
public class WeightRepsStrings
{
	private String kg = "kg";
	private String lb = "lbs";
	private String repetitions = "reps";
	private String shortTons = "short tons";
	private String tons = "tons";

	public String getKg() {
		return kg;
	}

	public void setKg(String kg) {
		this.kg = kg;
	}

	public String getLb() {
		return lb;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

	public String getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(String repetitions) {
		this.repetitions = repetitions;
	}

	public String getShortTons() {
		return shortTons;
	}

	public void setShortTons(String shortTons) {
		this.shortTons = shortTons;
	}

	public String getTons() {
		return tons;
	}

	public void setTons(String tons) {
		this.tons = tons;
	}
}
