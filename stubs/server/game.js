// Stands in for the game's main code (served by the game's own server).
