// Stand-in for the Bukkit API: a creature that can pick items up.
package org.bukkit.entity;

public interface LivingEntity {
}
