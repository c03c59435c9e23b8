package st;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a launcher tap would, with Robolectric as its Android host, and feeds it
 * commands from standard input or from the file named first on the command line:
 * tap X Y, back, wait N, dialog N, quit. After each one the last frame is written to
 * target/screen.png and any new toast or dialog is printed.
 */
public class Launcher {

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("launcher.commands", args[0]);
		Result r = new JUnitCore().run(Game.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Game {
		@Test
		public void play() throws Exception {
			String file = System.getProperty("launcher.commands");
			BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
			String screen = new File("target/screen.png").getAbsolutePath();
			GameHost h = GameHost.start();
			show(h, "started", screen);
			for (String line; (line = in.readLine()) != null;) {
				String[] w = line.trim().split("\\s+");
				switch (w[0]) {
				case "tap":
					h.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "back":
					h.back();
					break;
				case "wait":
					h.ticks(Integer.parseInt(w[1]));
					break;
				case "dialog":
					if (h.dialog() == null) {
						System.out.println("no dialog on screen");
						continue;
					}
					h.dialog(Integer.parseInt(w[1]));
					break;
				case "quit":
					return;
				default:
					if (!w[0].isEmpty())
						System.out.println("commands: tap X Y | back | wait N | dialog N | quit");
					continue;
				}
				show(h, line.trim(), screen);
				if (h.activity.isFinishing()) {
					System.out.println("the game has exited");
					return;
				}
			}
		}

		static void show(GameHost h, String what, String screen) throws Exception {
			h.savePng(screen);
			System.out.print("> " + what + ": screen " + screen + " (state " + State.gamestate + ")\n" + h.news());
			System.out.flush();
		}
	}
}
