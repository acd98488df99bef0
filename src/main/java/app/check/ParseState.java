package app.check;

class ParseState {
	// 0: plain text, 1: command group, 2: inside a command group
	public int state;
	public int value;
	public int offset;

	public ParseState() {
		state = 0;
		value = 1;
	}

	public ParseState(ParseState parent) {
		if (parent.state == 1)
			state = 2;
		else
			state = 0;
		value = parent.value;
	}
}
