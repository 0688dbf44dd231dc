/*
 * Unlike Bukkit's, this event cannot be cancelled or edited.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's AsyncPlayerChatEvent: the members WordMix calls. */
public class AsyncPlayerChatEvent {

	private final Player player;
	private final String message;

	public AsyncPlayerChatEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getMessage() {
		return message;
	}
}
