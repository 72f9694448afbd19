/*
 * Converts between grams and the user's weight unit and formats weights for display. The unit is
 * read from the "weight_unit" setting on every call: "0" means kilograms and any other value means
 * pounds. Labels come from WeightRepsStrings.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;

import java.text.DecimalFormat;

public class WeightRepsConverter
{
	public final static float LB_PER_SHORT_TON = 2000;
	public final static float GRAMS_PER_KG = 1000;
	public final static float GRAMS_PER_LB = 453;
	
	private ISettingRepository settingRepository;
	private WeightRepsStrings weightRepsStrings;


	public WeightRepsConverter(WeightRepsStrings weightRepsStrings, ISettingRepository settingRepository)
	{
		this.weightRepsStrings = weightRepsStrings;
		this.settingRepository = settingRepository;
	}

	/**
	 * The cast truncates toward zero, so 2.5 lb gives (int) 1132.5 = 1132 grams.
	 */
	public int getWeightInGrams(float weight)
	{
		
		if (getWeightUnit() == WeightUnit.LB)
			return (int) (weight * GRAMS_PER_LB);
		else if (getWeightUnit() == WeightUnit.KG)
			return (int) (weight * GRAMS_PER_KG);
		else
			return -1;		
	}
	
	public String getCurrentUnit()
	{
		String unit = weightRepsStrings.getKg();
		if(getWeightUnit() == WeightUnit.LB)
			unit = weightRepsStrings.getLb();
		return unit;
	}

	public String formatRepsAndWeight(int repeats, int weightGrams)
	{
		String result = "";
		// A negative weight marks a set without weight, which is shown as the count and the
		// repetitions label only.
		if (weightGrams < 0)
		{
			result = repeats + " " + weightRepsStrings.getRepetitions();
		}
		else
		{
			String weight = getWeightWithUnit(weightGrams);
			result = repeats + " x " + weight;
		}
		return result;
	}
	public float gramsToCurrentUnit(long grams){
		if (getWeightUnit() == WeightUnit.LB)
			return grams / GRAMS_PER_LB;
		else if (getWeightUnit() == WeightUnit.KG)
			return grams / GRAMS_PER_KG;
		else
			return -1;		
	}

	public String getWeightWithUnit(long weight)
	{
		float amount = gramsToCurrentUnit(weight);

		
		String result = "";
		// Amounts of 100000 or more in the current unit switch to tons. For example, 150000 kg
		// shows as "150" with the tons label, and 300000 lb shows as "150" with the short-tons
		// label.
		if (amount >= 100000)
		{
			if (getWeightUnit() == WeightUnit.KG)
				result = formatWeight(amount / 1000) + " " + weightRepsStrings.getTons();
			else
				result = formatWeight(amount / LB_PER_SHORT_TON) + " " + weightRepsStrings.getShortTons();					
		}else
		{
			// From 500 up, values snap to halves, so 612.3 becomes 612.5.
			if(amount >= 500)
				amount = RoundToNearestHalf(amount);
			result = formatWeight(amount) + " " + getCurrentUnit();	
		}
		return result;

	}
	
	private float RoundToNearestHalf(float value)
	{
		return Math.round(value * 2) / (float) 2;
	}


	public String getWeightWithoutUnit(int weight)
	{
		float amount = gramsToCurrentUnit(weight);
		return formatWeight(amount);
	}
	
	public WeightUnit getWeightUnit()
	{
		return settingRepository.getSetting("weight_unit").getValue().equals("0") ? WeightUnit.KG : WeightUnit.LB;
	}
	
	private String formatWeight(float value)
	{
		// "#.#" keeps at most one decimal and drops a trailing zero. So 80.0 prints "80", and
		// 80.25 prints "80.2" because DecimalFormat rounds half-even.
		DecimalFormat df = new DecimalFormat("#.#");
		return df.format(value);
	}

	public enum WeightUnit
	{
		KG, LB
	}

}
