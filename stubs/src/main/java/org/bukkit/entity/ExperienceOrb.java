// Stand-in for the Bukkit API: an experience orb, whose exp is printed.
package org.bukkit.entity;

import org.bukkit.Server;

public class ExperienceOrb {

    public void setExperience(int experience) {
        Server.print("ExperienceOrb holds " + experience + " exp");
    }
}
