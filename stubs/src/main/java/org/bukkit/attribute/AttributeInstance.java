// Stand-in for the Minecraft server's API (see README.md): only what the plug-in calls.
package org.bukkit.attribute;

/** One attribute of a player, holding its base value. */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }
}
