/*
 * Puts the user's nickname, mode and current hour:minute into the frame's title.
 */
import java.util.Date;

class Etat {
	display		frame;

	Etat(display f) {
		frame	= f;
	}

	void setStatus(User user) {
		Date	date = new Date();
                frame.setTitle("- "+user.getNickname()+" -  "+user.getMode()+" "+date.getHours()+":"+date.getMinutes());
	}
}
