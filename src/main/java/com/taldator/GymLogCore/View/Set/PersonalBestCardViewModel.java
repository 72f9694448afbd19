/*
 * Pairs the all-time best with today's result for the personal best card.
 */
package com.taldator.GymLogCore.View.Set;

public class PersonalBestCardViewModel implements ISetDetailsViewModel {
    /**
     * Package-private, so code in this package can read these fields without the getters.
     */
    PersonalBestDto bestDto;
    PersonalBestDto todayDto;

    public PersonalBestCardViewModel(PersonalBestDto bestDto, PersonalBestDto todayDto) {
        this.bestDto = bestDto;
        this.todayDto = todayDto;
    }

    public PersonalBestDto getBestDto() {
        return bestDto;
    }

    public void setBestDto(PersonalBestDto bestDto) {
        this.bestDto = bestDto;
    }

    public PersonalBestDto getTodayDto() {
        return todayDto;
    }

    public void setTodayDto(PersonalBestDto todayDto) {
        this.todayDto = todayDto;
    }

    /**
     * True only when both dates are present and equal; a null date, as the never decorator sets
     * for an empty list, gives false.
     */
    public boolean bestIsToday(){
        if (bestDto.getDate() != null && todayDto.getDate() != null) {
            return bestDto.getDate().equals(todayDto.getDate());
        }
        else {
            return false;
        }
    }
}
