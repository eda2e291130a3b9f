// Stand-in for the Bukkit API: a creature that uses inventories.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
}
