package com.taldator.GymLogCore.Input;

/**
 * The values picked on the input pages, sent as JSON through Gson. Every field starts as "", since
 * each input sets only some of them and all are copied on.
 */
public class InputSelection
{
    private String leftValue = "";
    private String weight = "";
    private String hr = "";
    private String min = "";
    private String sec = "";
    private String metric = "";

    public String getLeftValue() { return leftValue; }
    public String getWeight() { return weight; }
    public String getHr() { return hr; }
    public String getMin() { return min; }
    public String getSec() { return sec; }
    public String getMetric() { return metric; }

    /**
     * An empty string counts as 0. Any other text must parse as an int.
     */
    public int getHrInt() {
        return getHr().isEmpty() ? 0 : Integer.parseInt(getHr());
    }
    public int getMinInt() {
        return getMin().isEmpty() ? 0 : Integer.parseInt(getMin());
    }
    public int getSecInt() {
        return getSec().isEmpty() ? 0 : Integer.parseInt(getSec());
    }

    public void setLeftValue(String leftValue) { this.leftValue = leftValue; }
    public void setWeight(String weight) { this.weight = weight; }
    public void setHr(String hr) { this.hr = hr; }
    public void setMin(String min) { this.min = min; }
    public void setSec(String sec) { this.sec = sec; }
    public void setMetric(String metric) { this.metric = metric; }
}
