/*
 * Models one particle of a weather effect, where the type picks the behaviour. Types 1–3 fall from
 * the top and drift sideways, type 4 slides left across the map, and type 5 draws a sun sprite at
 * a fixed spot. The constructor seeds the position, run advances it once per tick and draw renders
 * it. The same type must be passed to the constructor, run and draw, because each reads fields
 * only its own branch sets.
 */
package com.yc;

import java.util.Random;

import sevn.android.api.lcdui.Graphics;

public class Weather
{
    public static Random random = new Random();
    private boolean direc = true;
    private int nbFrameMax = 0;
    private int currentFrame = 0;
    /**
     * Captured from the design size when the object is constructed.
     */
    int GAME_WIDTH = MainDisp.decWidth;
    int GAME_HEIGHT = MainDisp.decHeight;
    int XOFFSET = 0;
    int YOFFSET = 0;
    int XINIT = 0;
    int YINIT = 0;
	protected Games game;
    
    public Weather(int speed, int nbFrameForRun, Games g, int type)
    {
    	this.game=g;
        switch (type)
		{
		case 1:
		case 2:
		case 3:
			nbFrameMax = nbFrameForRun;
	        speed_param = speed;
	        // Starting x ranges up to twice the width and y from -H/2 to H. For example, speed 10
	        // gives a fall speed of 5–10 and balance and moveX of 20–30.
	        x = getRandom(GAME_WIDTH * 2);
	        this.speed = getRandom(speed_param / 2) + speed_param / 2;
	        balance = getRandom(speed_param) + speed_param + 10;
	        moveX = getRandom(speed_param) + speed_param + 10;
	        y = -getRandom(GAME_HEIGHT + GAME_HEIGHT / 2) + GAME_HEIGHT;
	        direc = false;
	        break;
		case 4:
			x = getRandom(480);
			y = getRandom(480);
			break;
		default:
			break;
		}
        
    }
    
	/**
	 * Returns a value from 0 to i inclusive; for example, i = 1 gives 0 or 1 and i = 0 gives 0.
	 */
	public static int getRandom(int i)
	{
		return Math.abs(random.nextInt() % (i + 1));
	}
    
   public void run(int type)
    {
		switch (type)
		{
		case 1:
		case 2:
		case 3:
			{
		        // The particle moves only every nbFrameMax ticks; for example, with 3 it moves on
		        // ticks 3, 6 and so on.
		        currentFrame++;
				if (currentFrame == nbFrameMax)
				{
					currentFrame = 0;
					y += speed;
					// Once past the bottom, the particle respawns above the screen with y from
					// -H/2 to 0 and fresh random speeds.
					if (y > GAME_HEIGHT - 3)
					{
						x = getRandom(GAME_WIDTH * 2);
						y = -getRandom(GAME_HEIGHT / 2);
						speed = getRandom(speed_param / 2) + speed_param / 2;
						balance = getRandom(speed_param) + speed_param + 10;
						moveX = getRandom(speed_param) + speed_param + 10;
						if (getRandom(1) == 0)
						{
							direc = false;
						}
						else
						{
							direc = true;
						}
						direc = false;
					}
					// With direc false, moveX drops by 8 per step, moving the particle left as it
					// falls.
					if (direc)
					{
						moveX++;
					}
					else
					{
						moveX -= 8;
					}
				}
			}
			break;
		case 4:
			{
				// The particle moves 1 px left per tick; past -195 it respawns at
				// nWorkData[10]*gridSize[0] plus 0–100, with y random over
				// nWorkData[11]*gridSize[1].
				x--;
				if (x < -195)
				{
					x = game.nWorkData[10] * game.gridSize[0] + getRandom(100);
					y = getRandom(
						game.nWorkData[11] * game.gridSize[1]);
				}
			}
			break;
		default:
			break;
		}
	}

	public void draw(Graphics g, int type)
	{
		g.setClip(0, 0, GAME_WIDTH, GAME_HEIGHT);
		switch (type)
		{
		case 1:// 雪
			g.setColor(0xFFFFFF);
			// Flakes faster than half of speed_param are drawn 2x2, slower ones 1x1.
			if (speed > (speed_param / 2))
			{
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 2, 2);
			}
			else
			{
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 1, 1);
			}
			break;
		case 2:// 雨
			g.setColor(0xB9B9B5);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX
				- 4, YOFFSET + y + 8);
			break;
		case 3://沙
			g.setColor(0x7B896C);
				g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX - 4,
					YOFFSET + y + 8);
			break;
		case 4:
			{
				// Uses the first entry of nObjItem[1] whose nObjSpeed bits 4–9 equal 0x3e, or
				// index 0 if none match, drawn offset by nWorkData[6] and nWorkData[7].
				int nWuID = 0;
				for (int i = 0; i < game.nObjItem[1].length; i++)
				{
					int idObj = game.nObjItem[1][i];
					int nSpeed = game.disp.nObjSpeed[idObj];
					if ((nSpeed >> 4 & 0x3f) == 0x3e)
					{
						nWuID = i;
						break;
					}
				}
				game.disp.drawFrame(
					g,
					game.disp.nObjPos[game.nObjItem[1][nWuID]][0],
					x + game.nWorkData[6],
					y + game.nWorkData[7]
					, game.nGameStatus[0],
					-1, game.nWorkClip);
				break;
			}
		case 5:// 阳光
			{
				// Same lookup as type 4 but for 0x3a, drawn at the top, 132 px left of the right
				// edge.
				int nYangGuangID = 0;
				for (int i = 0; i < game.nObjItem[1].length; i++)
				{
					int idObj = game.nObjItem[1][i];
					int nSpeed = game.disp.nObjSpeed[idObj];
					if ((nSpeed >> 4 & 0x3f) == 0x3a)
					{
						nYangGuangID = i;
						break;
					}
				}
				game.disp.drawFrame(
					g,
					game.disp.nObjPos[game.nObjItem[1][nYangGuangID]][0],
					MainDisp.decWidth-132,
					0, game.nGameStatus[0],
					-1, game.nWorkClip);
				break;
			}
		default:
			break;
		}

	}
	
	public int speed_param;
    private int x;
    private int speed;
    private int balance;
    private int moveX;    
    private int y;

}
