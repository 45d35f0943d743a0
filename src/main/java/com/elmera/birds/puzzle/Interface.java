/*
 * Callbacks that GB implements for game start, a win and move counts.
 */
package com.elmera.birds.puzzle;

public interface Interface {
	void OnStart();
	void OnWin();
	void OnMoves(int moves);
}
