/*
 * Holds one input of a custom command as mutable public fields: name, parameter and default value,
 * plus slider settings and customCommandId.
 */
package entity;

public class CustomCommandInput {
    public Long id;
    public String name;
    public String parameter;
    public String defaultValue;
    public boolean slider;
    public int sliderMax;
    public int sliderMin;
    public int sliderStep;
    public long customCommandId;

    /**
     * Leaves id null, slider false and sliderMax, sliderMin, sliderStep and customCommandId at 0
     * by Java defaults, so a caller that needs a slider or a command id must set those fields
     * afterwards.
     */
    public CustomCommandInput(String name, String parameter, String defaultValue) {
        this.name = name;
        this.parameter = parameter;
        this.defaultValue = defaultValue;
    }

    public CustomCommandInput(Long id, String name, String parameter, String defaultValue, boolean slider,
            int sliderMax, int sliderMin, int sliderStep, long customCommandId) {
        this.id = id;
        this.name = name;
        this.parameter = parameter;
        this.defaultValue = defaultValue;
        this.slider = slider;
        this.sliderMax = sliderMax;
        this.sliderMin = sliderMin;
        this.sliderStep = sliderStep;
        this.customCommandId = customCommandId;
    }
}
