/*
 * Mutable pair of a label text and an on/off flag, both set by the constructor and changeable
 * through the setters.
 */
package chat.models;

public class ToggleOption {
    private String text;
    private boolean enabled;

    public ToggleOption(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public String getText() { return text; }
    public boolean isEnabled() { return enabled; }

    public void setText(String text) { this.text = text; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
