/*
 * Carries the player's role as text, one setter per field: server id and name, role id and name,
 * level, balance, VIP level and party name.
 */
package com.valvilix.unity;

/**
 * The game role that requestPay hands to the message handler.
 */
public class GameRoleInfo {
	private String serverID;
	private String serverName;
	private String gameRoleID;
	private String gameRoleName;
	private String gameUserLevel;
	/**
	 * Text like the level, so a balance such as "1500" is passed on as written and never parsed
	 * here.
	 */
	private String gameBalance;
	private String vipLevel;
	private String partyName;

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setGameRoleID(String gameRoleID) {
		this.gameRoleID = gameRoleID;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public void setGameUserLevel(String gameUserLevel) {
		this.gameUserLevel = gameUserLevel;
	}

	public void setGameBalance(String gameBalance) {
		this.gameBalance = gameBalance;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
}
