package net.milkbowl.vault.economy;

/** Stand-in for Vault's Economy: the members WordMix calls. */
public interface Economy {

	EconomyResponse depositPlayer(String playerName, double amount);
}
