/**
 * Runs the game's non-race screens: the sound prompt, splash, press-any-key page, title menu,
 * settings, pause menu, tutorial demo and two scrolling text pages, each picked by the screen
 * number GameManager reports. All state is static and shared. setupScreen fills menuItems, title
 * and the panel geometry that paint and the key handlers later read, so it must run on entry to a
 * screen. keyPressed mostly sets flags and counters (selecting, slidingMenu, transitioning,
 * leavingSettings, leavingInstructions, resetRequested, confirmingReset), and update advances them
 * tick by tick and calls setScreen when one runs out. Several paint helpers also count down the
 * slide offsets, so those nudges advance only as frames are drawn.
 */
public final class MenuScreen implements GameScreen
{

	private static GameManager gameManager;
	public static TextRenderer textRenderer;
	private static String menuItems[];
	private static String messageLines[];
	private static String title;
	/**
	 * Counts ticks on the splash, press-any-key and title screens, and is reset to 0 when a menu
	 * slide ends, so animTick < 3 marks the first three ticks after a slide, when the title menu
	 * ignores keys and the new item slides in.
	 */
	private static int animTick = 0;
	/**
	 * On menus this is the highlighted item; on the text pages (screens 8 and 9) it is the first
	 * visible line of menuItems.
	 */
	public static int selectedIndex;
	/**
	 * heldKey and holdTimer give auto-repeat on the text pages: each press sets the timer to 5,
	 * update fires keyPressed again when it reaches 0, and that press sets it to 5 again, until
	 * keyReleased sets heldKey to -9999.
	 */
	private static int heldKey;
	private static int holdTimer;
	/**
	 * Panel geometry, filled in by setupScreen from the font's line height and shared by every
	 * draw helper.
	 */
	private static int panelWidth = 0;
	private static int panelHeight = 0;
	private static int panelX = 0;
	private static int panelY = 0;
	private static int rowsVisible;
	/**
	 * Pixel nudges for the soft-key labels: set to 1 on a press and counted down by drawSoftKeys
	 * once per frame.
	 */
	public static int yesSlide;
	public static int noSlide;
	/**
	 * selecting holds the title menu in a fade for selectDelay ticks (10) before update acts on
	 * the chosen item.
	 */
	private static int selectDelay = 0;
	private static boolean selecting = false;
	/**
	 * While true, keyPressed handles only keys 21 and 22 as the Yes/No answer to erasing the saved
	 * game.
	 */
	private static boolean confirmingReset = false;
	/**
	 * Title-menu position saved on each setupScreen call and put back when settings or
	 * instructions fade out.
	 */
	private static int savedIndex;
	/**
	 * update counts this down once and calls GameManager.finishLoading when it reaches 0, 9 ticks
	 * after the first update.
	 */
	private static int startupTimer = 9;
	/**
	 * Nudge offsets for the left and right arrow sprites; drawMenu counts them back to 0.
	 */
	private static int leftSlide = 0;
	private static int rightSlide = 0;
	/**
	 * -1 or +1 for the last left/right slide; drawMenu also uses it to bring the new item in from
	 * the side it moves toward.
	 */
	private static int slideDirection = 0;
	/**
	 * Nudge offsets for the scroll arrows in drawList: -2 or +2 on a scroll, stepped back toward 0
	 * once per frame.
	 */
	private static int scrollUp;
	private static int scrollDown;
	/**
	 * Set by the tutorial's exit key; update then restores the saved race and fades back to the
	 * title menu.
	 */
	private static boolean resetRequested = false;
	private static byte nextScreen;
	private static boolean transitioning;
	private static int transitionTimer;
	private static int transitionElapsed;
	private static int transitionLength;
	private static boolean slidingMenu;
	private static int slideStep;
	private static boolean leavingSettings = false;
	private static byte settingsNextScreen;
	private static boolean leavingInstructions = false;
	// The race's boat, course and setting, kept while the tutorial runs on track 5.
	private static Boat raceBoat;
	private static int raceWaypoints[];
	private static int raceSetting;

	public MenuScreen(GameManager gameManager)
	{
		this.gameManager = gameManager;
	}

	public void setupScreen()
	{
		Race.tickCount = 0;
		Race.currentSetting = Race.defaultSetting;
		// Saved before the switch below, because the settings and text screens reset selectedIndex
		// to 0.
		savedIndex = selectedIndex;
		slideDirection = 0;
		// Made once and kept in a public static, so later calls reuse the same renderer.
		if (textRenderer == null)
			textRenderer = new TextRenderer((short)5, GameManager.fontSheet, (byte)14, GameManager.fontMetrics);
		panelWidth = 240;
		// For a line height of 14: panelHeight = 240 - 42 - 8 = 190, panelX = 0, panelY = 25 + 14
		// = 39, rowsVisible = 182 / 16 = 11.
		panelHeight = (240 - (textRenderer.getLineHeight() * 3)) - 8;
		panelX = (240 - panelWidth) / 2;
		panelY = (240 - panelHeight) / 2 + textRenderer.getLineHeight();
		rowsVisible = (panelHeight - 8) / (textRenderer.getLineHeight() + 2);
		switch(gameManager.getScreen())
		{
		case 2:
			gameManager.getCanvas().images[1] = null;
			GameManager.playMusic(0);
			return;

		case 3:
			// Game state 1 puts "Resume Game" first, so item positions shift; the handlers
			// therefore match items by their text, not by index.
			if(GameManager.getGameState() == 1)
				menuItems = new String[] {
					"Resume Game", "New Game", "Continue", "Tutorial", "Settings", "Instructions", "About"
				};
			else
				menuItems = new String[] {
					"New Game", "Continue", "Tutorial", "Settings", "Instructions", "About"
				};
			messageLines = textRenderer.wrapText("This will erase saved game. Are you sure?".toCharArray(), panelWidth - 15);
			return;

		case 4:
		case 5:
			// Both settings screens share this list; selectedIndex serves as the write index while
			// the labels are built and is then set back to 0.
			selectedIndex = 0;
			menuItems = new String[2];
			menuItems[selectedIndex] = "Sound";
			if(Sound.isSoundOn())
				menuItems[selectedIndex] = menuItems[0] + " On";
			else
				menuItems[selectedIndex] = menuItems[0] + " Off";
			selectedIndex++;
			menuItems[selectedIndex] = "Vibration";
			if(Sound.isVibrationOn())
				menuItems[selectedIndex] = menuItems[1] + " On";
			else
				menuItems[selectedIndex] = menuItems[1] + " Off";
			selectedIndex = 0;
			title = "Settings";
			return;

		case 6:
			menuItems = new String[] {
				"Resume Game", "Restart", "Settings", "Back to Title"
			};
			title = "Paused";
			return;

		case 7:
		{
			// loading the tutorial track must not change the player's current track
			int savedTrack = Race.trackIndex;
			// Race.loadTrack(5) replaces the player's boat, waypoints and setting, so they are
			// kept here; trackIndex is restored at once, the rest only when update handles
			// resetRequested.
			raceBoat = Race.playerBoat;
			raceWaypoints = Race.waypoints;
			raceSetting = Race.trackSetting;
			Race.loadTrack(5);
			Race.trackIndex = savedTrack;
			return;
		}

		case 8:
			selectedIndex = 0;
			menuItems = textRenderer.wrapText("Your objective is to complete all the laps. Money will be rewarded after each lap. Accumulate as much money as you can to purchase new powerboats and explore the new waterways in the Amazon, Yellow River and Venice. Turn on the turbo to accelerate and the gangway will take you to a climax of furious speed!\n\nKeypads:\n\n4/Left: Turn left\n6/Right: Turn right\n8/Down: Decrease Speed\n5/Fire: Turbo On/ Off\nLeft Softkey: Back to Title\nRight Softkey: Pause Menu".toCharArray(), panelWidth - 15);
			title = "Instructions";
			return;

		case 9:
			selectedIndex = 0;
			gameManager.getAppProperty("MIDlet-Version");
			menuItems = textRenderer.wrapText("Brightwave\nExtreme Powerboat\nV.1.0.0\nProgram by Brightwave.\n(c) Brightwave 2006.\nAll Rights Reserved.\nwww.brightwave.example".toCharArray(), panelWidth - 15);
			title = "About";
			return;
		}
	}

	public void resetRace()
	{
		Race.reset();
	}

	public void stopGame()
	{
		GameManager.stop();
	}

	/**
	 * Restarts title music on any screen other than 0, 1, 5 and 6.
	 */
	public void pauseGame()
	{
		switch(gameManager.getScreen())
		{
		case 0:
		case 1:
		case 5:
		case 6:
			break;

		default:
			GameManager.playMusic(0);
			break;
		}
	}

	/**
	 * Called once per tick: Race.tick first, then work for the current screen, then the shared
	 * timers and flags in a fixed order, with the delayed menu selection last.
	 */
	public void update()
	{
		Race.tick();
		switch(gameManager.getScreen())
		{
		case 1:
			animTick++;
			// Fades in over ticks 1 to 9 (animTick 1 gives 90, 9 gives 10), then moves to screen 2
			// once animTick passes 20.
			if(animTick > 20)
				gameManager.setScreen((byte)2);
			else
			if(animTick < 10)
				gameManager.getCanvas().fade(0, 0, (10 - animTick) * 100 / 10, 255, 255, 255);
			break;

		case 2:
		case 3:
			animTick++;
			break;

		case 7:
			// The demo boat is frozen while the exit transition runs.
			if(!transitioning)
			{
				Boat boat = Race.playerBoat;
				Race.leftKey = false;
				Race.rightKey = false;
				Race.downKey = false;
				// demoStep cycles left, right, down and turbo; each step lasts 41 ticks, since
				// demoTimer must pass 40.
				switch(Race.demoStep)
				{
				case 0:
					Race.leftKey = true;
					break;

				case 1:
					Race.rightKey = true;
					break;

				case 2:
					Race.downKey = true;
					break;

				case 3:
					// Turbo is switched on only once speed reaches 1000 and is never switched off
					// here.
					if(!boat.turbo && boat.speed >= 1000)
						boat.turbo = !boat.turbo;
					break;
				}
				Race.updateBoat(boat);
				boat.update(false);
				Race.demoTimer++;
				Race.demoFrame++;
				if(Race.demoTimer > 40)
				{
					Race.demoStep = (Race.demoStep + 1) % 4;
					Race.demoTimer = 0;
				}
			}
			break;

		case 8:
		case 9:
			if(heldKey != -9999 && holdTimer > 0)
			{
				holdTimer--;
				if(holdTimer == 0)
					keyPressed(heldKey);
			}
			break;
		}
		if(transitioning)
		{
			transitionElapsed++;
			// Only the sound prompt fades: with a length of 10, elapsed 5 gives a fade of 50;
			// after the switch, effect 5 and a fade of 95 start the splash.
			boolean fading = gameManager.getScreen() == 0;
			if(fading)
				gameManager.getCanvas().fade(5, 5, transitionElapsed * 100 / transitionLength, 255, 255, 255);
			transitionTimer--;
			if(transitionTimer <= 0)
			{
				Race.fadeActive = false;
				transitioning = false;
				gameManager.setScreen(nextScreen);
				if(fading)
				{
					gameManager.getCanvas().setEffect(5);
					gameManager.getCanvas().fade(0, 0, 95, 255, 255, 255);
				}
			}
		}
		if(startupTimer > 0)
		{
			startupTimer--;
			if(startupTimer == 0)
				GameManager.finishLoading();
		}
		if(slidingMenu)
		{
			slideStep++;
			if(slideStep > 4)
			{
				slidingMenu = false;
				animTick = 0;
				// Wraps around the list: with 6 items, index 0 and direction -1 gives (0 - 1 + 6)
				// % 6 = 5. Resetting animTick starts the slide-in in drawMenu.
				selectedIndex = ((selectedIndex + slideDirection) + menuItems.length) % menuItems.length;
			}
		}
		if(leavingInstructions)
		{
			Race.fadeStep++;
			// fadeStep runs from 0 to 11, so the exit fade lasts 11 ticks.
			if(Race.fadeStep > 10)
			{
				Race.fadeActive = false;
				leavingInstructions = false;
				selectedIndex = savedIndex;
				gameManager.setScreen((byte)3);
			}
		}
		if(leavingSettings)
		{
			Race.fadeStep++;
			if(Race.fadeStep > 10)
			{
				Race.fadeActive = false;
				leavingSettings = false;
				selectedIndex = savedIndex;
				gameManager.setScreen(settingsNextScreen);
			}
		}
		if(resetRequested)
		{
			resetRequested = false;
			Race.downKey = false;
			Race.leftKey = false;
			Race.rightKey = false;
			Race.fireKey = false;
			// Restores the race saved when the tutorial opened; focus is set too, so the camera
			// follows the player's boat again.
			Race.playerBoat = Race.focus = raceBoat;
			Race.waypoints = raceWaypoints;
			Race.trackSetting = raceSetting;
			startTransition((byte)3, 10);
		}
		if(selecting)
		{
			selectDelay--;
			Race.fadeActive = true;
			Race.fadeStep++;
			if(selectDelay <= 0)
			{
				selecting = false;
				Race.fadeActive = false;
				// Matched by text because the list differs with and without "Resume Game".
				String item = menuItems[selectedIndex];
				if(item.equals("Resume Game"))
				{
					GameManager.setGameState((byte)2);
					Sound.stopAll();
					gameManager.setScreen((byte)11);
					// Centres the view on the focus boat (its position shifted right by 10, less
					// 120, half the 240-pixel screen), then puts back the saved view.
					Race.scrollTo((Race.focus.posX >> 10) - 120, (Race.focus.posY >> 10) - 120, true);
					Race.viewX = Race.savedViewX;
					Race.viewY = Race.savedViewY;
				} else
				if(item.equals("New Game"))
				{
					// New Game only opens the confirmation box; keyPressed starts the game on Yes.
					confirmingReset = true;
					selectedIndex = 0;
				} else
				if(item.equals("Continue"))
				{
					Race.reset();
					Sound.stopAll();
					GameManager.loadGame(false);
					gameManager.setScreen((byte)11);
					Race.loadTrack(0);
					Race.raceState = 1;
				} else
				if(item.equals("Settings"))
					gameManager.setScreen((byte)4);
				else
				if(item.equals("Instructions"))
					gameManager.setScreen((byte)8);
				else
				if(item.equals("About"))
					gameManager.setScreen((byte)9);
				else
				if(item.equals("Tutorial"))
					gameManager.setScreen((byte)7);
			}
		}
	}

	public void paint(GameGraphics graphics)
	{
		switch(gameManager.getScreen())
		{
		case 0:
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, 240, 240);
			textRenderer.drawAligned(graphics, 120, 120, "Enable Sound?", (byte)1);
			drawSoftKeys(graphics, "Yes", "No");
			return;

		case 1:
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, 240, 240);
			// Shift binds looser than minus, so this is (240 - width) >> 1: an image 100 wide is
			// drawn at x = 70.
			graphics.drawImage(0, 240 - GameManager.imageWidths[0] >> 1, 240 - GameManager.imageHeights[0] >> 1);
			return;

		case 2:
			clearScreen(graphics);
			if((animTick >> 2 & 1) == 0)/* blink: shown for 4 ticks, hidden for 4 */
				textRenderer.drawAligned(graphics, 120, 180, "Press Any Key", (byte)1);
			return;

		case 3:
			drawMenu(graphics);
			return;

		case 4:
		case 5:
			drawOptions(graphics);
			return;

		case 6:
			drawPauseMenu(graphics);
			return;

		case 7:
			Race.paintScene(graphics);
			Race.paintBoats(graphics);
			Race.paintHud(graphics);
			return;

		case 8:
			drawInfo(graphics, true);
			return;

		case 9:
			drawInfo(graphics, false);
			return;
		}
	}

	private static void clearScreen(GameGraphics graphics)
	{
		graphics.resetClip();
		graphics.drawImage(1, 0, 0);
	}

	private void drawMenu(GameGraphics graphics)
	{
		clearScreen(graphics);
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 192, 240, textRenderer.getLineHeight() + 6);
		graphics.setColor(0xe69601);
		graphics.drawRect(-1, 192, 241, textRenderer.getLineHeight() + 6);
		// With direction +1 the old item moves 40 px left per slide step; then, over animTick 0 to
		// 2, the new one enters from x = 240 and settles at 120.
		if(slidingMenu || animTick < 3)
		{
			if(slidingMenu)
				textRenderer.drawAligned(graphics, 120 - slideStep * 40 * slideDirection, 197, menuItems[selectedIndex], (byte)1);
			else
				textRenderer.drawAligned(graphics, 120 + (3 - animTick) * 40 * slideDirection, 197, menuItems[selectedIndex], (byte)1);
		} else
		{
			textRenderer.drawAligned(graphics, 120, 197, menuItems[selectedIndex], (byte)1);
		}
		// Centres the arrow sprite on the text line: (line height - sprite height) >> 1, less 1.
		int arrowOffset = (textRenderer.getLineHeight() - GameManager.spriteHeights[27] >> 1) - 1;
		GameManager.drawSprite(graphics, 27, 4, 197 + leftSlide + arrowOffset, 1);
		GameManager.drawSprite(graphics, 27, 236 - GameManager.spriteHeights[27], 197 + rightSlide + arrowOffset, 0);
		if(leftSlide > 0)
			leftSlide--;
		if(rightSlide > 0)
			rightSlide--;
		drawFooter(graphics);
		if(confirmingReset)
		{
			// The confirmation box fills the lower half of the panel and reuses drawList with
			// messageLines.
			drawPanel(graphics, panelX, panelY + (panelHeight >> 1), panelWidth, (panelHeight >> 1) - 8);
			drawList(graphics, panelX, panelY + (panelHeight >> 1), panelWidth, (panelHeight >> 1) - 8, messageLines);
			drawSoftKeys(graphics, "Yes", "No");
		} else
		{
			drawSoftKeys(graphics, "Select", "Exit");
		}
	}

	private static void drawFooter(GameGraphics graphics)
	{
		graphics.resetClip();
		graphics.setColor(0xffb017);
		graphics.fillRect(0, 230, 240, 10);
		Race.paintFooter(graphics);
	}

	private void drawOptions(GameGraphics graphics)
	{
		drawPanel(graphics, panelX, 0, panelWidth, panelHeight + panelY);
		// The settings screens always have exactly two rows.
		for(int i = 0; i < 2; i++)
			textRenderer.drawString(graphics, panelX + 16, panelY + 8 + i * (textRenderer.getLineHeight() + 2), menuItems[i]);

		// The selection marker is drawn 12 px left of the item text.
		textRenderer.drawString(graphics, (panelX + 16) - 12, panelY + 8 + selectedIndex * (textRenderer.getLineHeight() + 2), "*");
		drawFooter(graphics);
		drawSoftKeys(graphics, "Select", "Confirm");
		textRenderer.drawAligned(graphics, 120, 5, title, (byte)1);
	}

	private void drawPauseMenu(GameGraphics graphics)
	{
		drawPanel(graphics, panelX, 0, panelWidth, panelHeight + panelY);
		// The pause menu always draws its four items.
		for(int i = 0; i < 4; i++)
			textRenderer.drawString(graphics, panelX + 16, panelY + 8 + i * (textRenderer.getLineHeight() + 2), menuItems[i]);

		textRenderer.drawString(graphics, panelX + 4, panelY + 8 + selectedIndex * (textRenderer.getLineHeight() + 2), "*");
		drawFooter(graphics);
		drawSoftKeys(graphics, "Select", null);
		textRenderer.drawAligned(graphics, 120, 5, title, (byte)1);
	}

	private void drawInfo(GameGraphics graphics, boolean instructions)
	{
		drawPanel(graphics, panelX, 0, panelWidth, panelHeight + panelY);
		drawList(graphics, panelX, panelY, panelWidth, panelHeight, menuItems);
		textRenderer.drawAligned(graphics, 120, 5, title, (byte)1);
		drawFooter(graphics);
		drawSoftKeys(graphics, null, "Back");
	}

	private static void drawList(GameGraphics graphics, int x, int y, int width, int height, String lines[])
	{
		int rowHeight = textRenderer.getLineHeight() + 2;
		// Draws at most rowsVisible lines, starting at the line selectedIndex points to.
		for(int line = selectedIndex; line < selectedIndex + rowsVisible && line < lines.length; line++)
			textRenderer.drawString(graphics, x + 4, y + 4 + (line - selectedIndex) * rowHeight, lines[line]);

		// Arrows and the scroll thumb are drawn only when the text overflows the panel.
		if(lines.length > rowsVisible)
		{
			GameManager.drawSprite(graphics, 26, 240 - GameManager.spriteWidths[26] - 4, y + 2 + scrollUp, 2);
			GameManager.drawSprite(graphics, 26, 240 - GameManager.spriteWidths[26] - 4, (y + height + scrollDown) - GameManager.spriteHeights[26] - 2 - 1, 0);
			graphics.resetClip();
			// maxOffset is at least 1 inside this branch, so the division below is defined; the thumb
			// moves from 0 to thumbTravel pixels as the offset goes from 0 to maxOffset.
			int maxOffset = lines.length - rowsVisible;
			int thumbTravel = ((height - GameManager.spriteHeights[26] * 2) - 4 - 4) - 1;
			graphics.setColor(0xe69601);
			// With maxOffset 5, thumbTravel 150 and selectedIndex 2, the thumb sits 60 px below
			// the top arrow.
			graphics.drawRect((x + width) - 4 - GameManager.spriteWidths[26], (y + 1 + GameManager.spriteHeights[26]) + (selectedIndex * thumbTravel) / maxOffset, GameManager.spriteWidths[26] - 1, 5);
			if(scrollUp < 0)
				scrollUp++;
			if(scrollDown > 0)
				scrollDown--;
		}
	}

	private static void drawPanel(GameGraphics graphics, int x, int y, int width, int height)
	{
		graphics.resetClip();
		graphics.setColor(0xffffff);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(0xe69601);
		graphics.drawRect(x, y, width - 1, height - 1);
		// Full-height panels (y == 0) get a tinted strip at the top, where the title is drawn.
		if(y == 0)
		{
			graphics.setColor(0xfeedc1);
			graphics.fillRect(3, 3, width - 6, 10);
		}
	}

	/**
	 * With Race.layoutOffset at 80 the labels are centred at x = 40 and 200; other offsets move
	 * both toward or away from the edges by the same amount.
	 */
	public static void drawSoftKeys(GameGraphics graphics, String leftLabel, String rightLabel)
	{
		if(leftLabel != null)
		{
			textRenderer.drawAligned(graphics, 40 + (Race.layoutOffset - 80), 240 - textRenderer.getLineHeight() + yesSlide - 3, leftLabel, (byte)1);
			if(yesSlide > 0)
				yesSlide--;
		}
		if(rightLabel != null)
		{
			textRenderer.drawAligned(graphics, 200 - (Race.layoutOffset - 80), 240 - textRenderer.getLineHeight() + noSlide - 3, rightLabel, (byte)1);
			if(noSlide > 0)
				noSlide--;
		}
	}

	/**
	 * Clearing heldKey stops the auto-repeat that update runs on the text pages.
	 */
	public void keyReleased(int key)
	{
		// -9999: no key held
		heldKey = -9999;
	}

	public void keyPressed(int key)
	{
		// The confirmation box takes every key; keys other than 21 and 22 are ignored, and no
		// screen handling runs.
		if(confirmingReset)
		{
			switch(key)
			{
			case 21:
				Race.reset();
				Race.loadTrack(0);
				Race.raceState = 1;
				Race.progress = 0;
				GameManager.startNewGame();
				gameManager.setScreen((byte)11);
				confirmingReset = false;
				break;

			case 22:
				confirmingReset = false;
				// The highlight goes back to "New Game" by text, since its position depends on
				// whether "Resume Game" is listed.
				for(int j = 0; j < menuItems.length; j++)
					if(menuItems[j].equals("New Game"))
						selectedIndex = j;

				break;
			}
			return;
		}
		// Input is dropped while a fade toward another screen or a delayed selection is running.
		if(leavingInstructions || leavingSettings || selecting)
			return;
		// Each accepted key starts the hold timer, but only screens 8 and 9 act on it.
		heldKey = key;
		holdTimer = 5;
		switch(gameManager.getScreen())
		{
		case 0:
			switch(key)
			{
			case 21:
				// A second answer during the transition is ignored.
				if(transitioning)
					break;
				yesSlide = 1;
				Sound.setSoundOn(true);
				startTransition((byte)1, 10);
				break;

			case 22:
				if(transitioning)
					break;
				noSlide = 1;
				Sound.setSoundOn(false);
				startTransition((byte)1, 10);
				break;
			}
			break;

		case 4:
		case 5:
			handleOptionKey(key);
			break;

		case 6:
			switch(key)
			{
			default:
				break;

			case 1:
			case 50: // '2'
				if(selectedIndex > 0)
					selectedIndex--;
				break;

			case 6:
			case 56: // '8'
				if(selectedIndex < menuItems.length - 1)
					selectedIndex++;
				break;

			case 20:
			case 21:
			case 53: // '5'
				String item = menuItems[selectedIndex];
				if(item.equals("Resume Game"))
				{
					GameManager.setGameState((byte)2);
					Sound.stopAll();
					gameManager.setScreen((byte)11);
				} else
				if(item.equals("Settings"))
					gameManager.setScreen((byte)5);
				else
				if(item.equals("Back to Title"))
				{
					GameManager.setGameState((byte)1);
					GameManager.playMusic(0);
					gameManager.setScreen((byte)3);
					selectedIndex = 0;
				} else
				if(item.equals("Restart"))
				{
					GameManager.setGameState((byte)2);
					Sound.stopAll();
					Race.restart(0);
					gameManager.setScreen((byte)11);
				}
				break;
			}
			break;

		case 3:
			// The title menu takes keys only after a slide has ended and three ticks have passed.
			if(selecting || slidingMenu || animTick < 3)
				break;
			switch(key)
			{
			case 20:
			case 21:
			case 53: // '5'
				selectDelay = 10;
				selecting = true;
				Race.fadeStep = 0;
				break;

			case 5:
			case 54: // '6'
				rightSlide = 2;
				slideDirection = 1;
				slideStep = 0;
				slidingMenu = true;
				break;

			case 2:
			case 52: // '4'
				leftSlide = 2;
				slideDirection = -1;
				slideStep = 0;
				slidingMenu = true;
				break;

			case 22:
				gameManager.exit();
				break;
			}
			break;

		case 7:
			// Key 22 leaves the tutorial; update restores the race and runs the transition.
			if(key == 22)
			{
				resetRequested = true;
				Race.fadeActive = true;
			}
			break;

		// Any key leaves the press-any-key page.
		case 2:
			gameManager.setScreen((byte)3);
			break;

		case 8:
		case 9:
			switch(key)
			{
			case 1:
			case 50: // '2'
				if(selectedIndex > 0)
				{
					selectedIndex--;
					scrollUp = -2;
				}
				break;

			case 6:
			case 56: // '8'
				// Stops at the last full page: 20 lines with 11 visible rows allow indexes up to
				// 9.
				if(selectedIndex < menuItems.length - rowsVisible)
				{
					selectedIndex++;
					scrollDown = 2;
				}
				break;

			case 22:
				// The instructions and about pages both return to the title menu.
				Race.fadeStep = 0;
				Race.fadeActive = true;
				leavingInstructions = true;
				break;
			}
			break;
		}
	}

	/**
	 * Sets the target screen and a countdown of ticks; update switches screens when it runs out.
	 */
	private static void startTransition(byte screen, int ticks)
	{
		nextScreen = screen;
		transitionLength = ticks;
		transitionTimer = ticks;
		transitioning = true;
		transitionElapsed = 0;
	}

	/**
	 * Select keys only flip the labels in menuItems; key 22 compares the labels with the stored
	 * settings and applies them.
	 */
	private static void handleOptionKey(int key)
	{
		switch(key)
		{
		case 1:
		case 50: // '2'
			if(selectedIndex > 0)
				selectedIndex--;
			break;

		case 6:
		case 56: // '8'
			if(selectedIndex < menuItems.length - 1)
				selectedIndex++;
			break;

		case 20:
		case 21:
		case 53: // '5'
			if(selectedIndex == 0)
			{
				if(menuItems[0].endsWith(" Off"))
				{
					menuItems[0] = "Sound On";
					// Turning sound on starts the music at once, and turning vibration on vibrates
					// once.
					GameManager.playMusic(0);
				} else
				{
					menuItems[0] = "Sound Off";
				}
			} else
			if(selectedIndex == 1)
			{
				if(menuItems[1].endsWith(" Off"))
				{
					menuItems[1] = "Vibration On";
					Sound.vibrate();
				} else
				{
					menuItems[1] = "Vibration Off";
				}
				break;
			}
			break;

		case 22:
			// Each setting changes only when its label differs from the stored value.
			boolean soundWasOn = Sound.isSoundOn();
			if(!soundWasOn && menuItems[0].endsWith(" On"))
				Sound.setSoundOn(true);
			else
			if(soundWasOn && menuItems[0].endsWith(" Off"))
				Sound.setSoundOn(false);
			boolean vibrationWasOn = Sound.isVibrationOn();
			if(!vibrationWasOn && menuItems[1].endsWith(" On"))
				Sound.setVibrationOn(true);
			else
			if(vibrationWasOn && menuItems[1].endsWith(" Off"))
				Sound.setVibrationOn(false);
			switch(gameManager.getScreen())
			{
			case 4:
				// soundWasOn was read before setSoundOn, so music restarts only when sound went from off
				// to on, and only when returning to the title menu.
				if(!soundWasOn && menuItems[0].endsWith(" On"))
					GameManager.playMusic(0);
				leavingSettings = true;
				settingsNextScreen = 3;
				Race.fadeStep = 0;
				Race.fadeActive = true;
				break;

			// Settings opened from the pause menu return to the pause menu.
			case 5:
				leavingSettings = true;
				settingsNextScreen = 6;
				Race.fadeStep = 0;
				Race.fadeActive = true;
				break;
			}
			break;
		}
	}

}
