// Stands in for the games' server (the finder backend's Games/* paths) and for social sign-in, which answers as
// signed out: it signs game users in by login name, keeps each one's credits, terms agreement, leaderboard name,
// plays and score, spins the reels to a drawn outcome (half the spins win a prize drawn from the prize list in
// data/backend/games, the others lose), deals bubble-pop cards of random outcomes, ranks the scores it has recorded,
// and serves the prize and legend images (as application/octet-stream, see BackendServer.handle).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Games {
    private static final JsonObject DATA = BackendServer.read("games/games.json").getAsJsonObject();
    private static final JsonObject SETTING = setting("Games");

    /** A game user as the stand-in records it. */
    public static class Player {
        public final int id;
        public String leaderBoardName; // none until the player sets one
        public int credits, termsVersion, plays, score, prizesWon;
        public JsonObject lastPlay;

        Player(int id) {
            this.id = id;
        }
    }

    private final Map<String, Player> byLogin = new HashMap<>();
    public final List<Player> players = new ArrayList<>();
    /** Draws the prizes and cards (a test may seed it). */
    public volatile Random random = new Random();
    /** Credits a new player starts with (a test may set it). */
    public volatile int startingCredits = DATA.get("StartingCredits").getAsInt();
    /** The settings' games login type (settings-games.json's Games entry, sent with it); a test may set 4, sign-in by social network. */
    public volatile int loginType = SETTING.getAsJsonObject("Value").get("LoginType").getAsInt();

    private final BackendServer server;

    public Games(BackendServer server) {
        this.server = server;
        server.answerFiles("/Games/Images/", Games::image);
        server.answerSetting("Games", () -> {
            JsonObject setting = SETTING.deepCopy();
            setting.getAsJsonObject("Value").addProperty("LoginType", loginType);
            return setting;
        });
        server.answer("Games/Authenticate", this::authenticate);
        server.answer("Games/HomeScreen", r -> homeScreen(player(r)));
        server.answer("Games/HomeScreenGame", r -> { JsonObject p = new JsonObject(); p.add("Game", game(player(r), r.get("GameScheduleId").getAsInt())); return BackendServer.success(p); });
        server.answer("Games/AgreeToTermsAndConditions", r -> { player(r).termsVersion = r.get("VersionNumber").getAsInt(); return BackendServer.success(new JsonObject()); });
        server.answer("Games/VegasEffect/Init", r -> gameInit(player(r), true));
        server.answer("Games/PopBubble/Init", r -> gameInit(player(r), false));
        server.answer("Games/VegasEffect/Spin", r -> spin(player(r), r.get("BetCredits").getAsInt()));
        server.answer("Games/PopBubble/Card", r -> card(player(r)));
        server.answer("Games/AvailableLeaderBoards", r -> leaderBoard(player(r), r.get("GameScheduleId")));
        server.answer("Games/ActivePrizes", r -> prizesAndCredits());
        server.answer("Games/VegasEffect/PrizeAndCreditLegend", r -> prizesAndCredits());
        server.answer("Games/PopBubble/PrizeAndCreditLegend", r -> prizesAndCredits());
        server.answer("Games/UserStatistics", r -> statistics(player(r)));
        server.answer("Games/SetLeaderBoardName", r -> {
            Player player = player(r);
            player.leaderBoardName = BackendServer.text(r, "NewName");
            JsonObject answer = BackendServer.success(new JsonObject());
            answer.addProperty("MessageTitle", "Name saved");
            answer.addProperty("Message", "Your leader board name is now " + player.leaderBoardName);
            return answer;
        });
        server.answer("SocialMedia/Status", r -> { JsonObject p = new JsonObject(); p.add("SocialMedias", new JsonArray()); return BackendServer.success(p); });
        server.answer("SocialMedia/SignOut", r -> BackendServer.success(new JsonObject()));
    }

    private synchronized JsonObject authenticate(JsonObject request) {
        String login = BackendServer.text(request, "LoginName");
        if (login.isEmpty()) {
            return BackendServer.error(401);
        }
        Player player = byLogin.computeIfAbsent(login, name -> {
            Player p = new Player(players.size() + 1);
            p.credits = startingCredits;
            players.add(p);
            return p;
        });
        JsonObject payload = new JsonObject();
        payload.addProperty("GameUserId", player.id);
        return BackendServer.success(payload);
    }

    private synchronized Player player(JsonObject request) {
        int id = request.has("GameUserId") ? request.get("GameUserId").getAsInt() : 0;
        return id > 0 && id <= players.size() ? players.get(id - 1) : new Player(0);
    }

    private JsonObject homeScreen(Player player) {
        JsonObject home = new JsonObject();
        home.addProperty("GameUserId", player.id);
        home.addProperty("IsCreditGameAvailable", player.credits > 0);
        home.addProperty("CreditsAvailable", player.credits);
        home.addProperty("LeaderBoardName", player.leaderBoardName);
        JsonArray games = new JsonArray();
        for (JsonElement game : DATA.getAsJsonArray("Games")) {
            games.add(game(player, game.getAsJsonObject().get("ScheduleId").getAsInt()));
        }
        home.add("Games", games);
        JsonObject payload = new JsonObject();
        payload.add("HomeScreen", home);
        return BackendServer.success(payload);
    }

    private JsonObject game(Player player, int scheduleId) {
        for (JsonElement element : DATA.getAsJsonArray("Games")) {
            JsonObject game = element.getAsJsonObject().deepCopy();
            if (game.get("ScheduleId").getAsInt() == scheduleId) {
                game.add("TopPrize", prizes().get(prizes().size() - 1));
                game.add("UserStats", fields("Credits", Integer.toString(player.credits)));
                game.add("LeaderBoard", fields("Score", Integer.toString(player.score)));
                return game;
            }
        }
        return null;
    }

    private static JsonObject fields(String name, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("Name", name);
        field.addProperty("Value", value);
        JsonArray fields = new JsonArray();
        fields.add(field);
        JsonObject row = new JsonObject();
        row.addProperty("Title", name);
        row.add("Fields", fields);
        JsonObject data = new JsonObject();
        data.add("Data", row);
        return data;
    }

    private JsonObject gameInit(Player player, boolean reels) {
        int version = DATA.get("TermsVersion").getAsInt();
        JsonObject payload = new JsonObject();
        payload.addProperty("TermsAndConditionsStatus", player.termsVersion == 0 ? 1 : player.termsVersion < version ? 3 : 2);
        payload.addProperty("TermsAndConditionsVersion", version);
        payload.addProperty("TermsAndConditionsWebViewUrl", DATA.get("TermsUrl").getAsString());
        payload.addProperty("HelpWebViewUrl", DATA.get("HelpUrl").getAsString());
        payload.addProperty("BaseCredits", player.credits);
        payload.addProperty("PrizeSetId", "prizes-" + prizes().size());
        if (reels) {
            JsonArray urls = new JsonArray();
            for (int i = 0; i < 3; i++) {
                payload.addProperty("Reel" + (i + 1) + "ImageUrl", DATA.getAsJsonArray("Reels").get(i).getAsString());
            }
            prizes().forEach(prize -> urls.add(prize.getAsJsonObject().get("PrizeImageUrl")));
            payload.add("PrizeUrls", urls);
            payload.addProperty("LegendImageUrl", server.url() + "/Games/Images/" + DATA.get("LegendImage").getAsString());
        } else {
            payload.add("Prizes", prizes());
        }
        return BackendServer.success(payload);
    }

    /**
     * A spin: the bet is taken and the outcome drawn: half the spins win a prize drawn from the prize list (every reel
     * stops on its symbol), the others lose (the reels stop on three different symbols).
     */
    private synchronized JsonObject spin(Player player, int bet) {
        if (bet < 1 || bet > player.credits) {
            return BackendServer.error(402);
        }
        JsonArray prizes = prizes();
        int draw = random.nextInt(2 * prizes.size());
        JsonObject prize = draw < prizes.size() ? prizes.get(draw).getAsJsonObject() : null;
        int credits = prize == null ? 0 : prize.get("Credits").getAsInt();
        player.credits += credits - bet;
        player.score += credits;
        player.plays++;
        player.prizesWon += prize == null ? 0 : 1;
        JsonArray indexes = new JsonArray();
        JsonArray positions = new JsonArray();
        for (int i = 0; i < 3; i++) {
            indexes.add(prize != null ? prize.get("Symbol") : prizes.get((draw + i) % prizes.size()).getAsJsonObject().get("Symbol"));
            positions.add(1);
        }
        JsonObject reelState = new JsonObject();
        reelState.add("ReelIndexes", indexes);
        reelState.add("ReelPositions", positions);
        JsonObject payload = new JsonObject();
        payload.addProperty("SpinOutcome", 1);
        payload.addProperty("WinOutcome", prize == null ? 1 : 2);
        payload.addProperty("PrizeCredits", credits);
        payload.addProperty("WinningPrizeSlot", prize == null ? 0 : prize.get("Slot").getAsInt());
        payload.add("ReelState", reelState);
        payload.addProperty("AskForLeaderBoardName", player.leaderBoardName == null);
        player.lastPlay = payload;
        JsonObject answer = BackendServer.success(payload);
        if (prize != null) {
            answer.addProperty("MessageTitle", prize.get("AwardMessageTitle").getAsString());
            answer.addProperty("Message", "You won " + prize.get("Name").getAsString() + " and " + credits + " credits");
        }
        return answer;
    }

    /**
     * A bubble-pop card for 3 credits: nine outcomes at random (credits, a prize or a free pop); of the first five
     * pops (free pops don't count), a credit value or prize found three times is won.
     */
    private synchronized JsonObject card(Player player) {
        if (player.credits < 3) {
            return BackendServer.error(402);
        }
        JsonArray values = DATA.getAsJsonArray("CreditValues");
        JsonArray outcomes = new JsonArray();
        Map<String, Integer> counts = new HashMap<>();
        int awardedCredits = 0, awardedSlot = 0, pops = 0;
        for (int i = 0; i < 9; i++) {
            int type = 1 + random.nextInt(10) / 4; // 1 credits, 2 prize, 3 free pop
            JsonObject outcome = new JsonObject();
            outcome.addProperty("Type", type);
            outcome.addProperty("Credits", type == 1 ? values.get(random.nextInt(values.size())).getAsInt() : 0);
            outcome.addProperty("PrizeSlot", type == 2 ? 1 + random.nextInt(prizes().size()) : 0);
            outcomes.add(outcome);
            if (type != 3 && pops++ < 5) {
                String key = type + ":" + outcome.get("Credits") + ":" + outcome.get("PrizeSlot");
                if (counts.merge(key, 1, Integer::sum) == 3) {
                    awardedCredits = outcome.get("Credits").getAsInt();
                    awardedSlot = outcome.get("PrizeSlot").getAsInt();
                }
            }
        }
        player.credits += awardedCredits - 3;
        player.score += awardedCredits;
        player.plays++;
        player.prizesWon += awardedSlot > 0 ? 1 : 0;
        JsonObject payload = new JsonObject();
        payload.addProperty("PlayOutcome", awardedCredits > 0 || awardedSlot > 0 ? 1 : 2);
        payload.addProperty("AwardedCredits", awardedCredits);
        payload.addProperty("AwardedPrizeSlot", awardedSlot);
        payload.add("PopOutcomes", outcomes);
        payload.addProperty("AskForLeaderBoardName", player.leaderBoardName == null);
        player.lastPlay = payload;
        return BackendServer.success(payload);
    }

    /** Every player ranked by score, the requesting one marked; the requested game's board selected. */
    private synchronized JsonObject leaderBoard(Player player, JsonElement scheduleId) {
        List<Player> ranked = new ArrayList<>(players);
        ranked.sort((a, b) -> b.score - a.score);
        JsonArray items = new JsonArray();
        for (Player p : ranked) {
            JsonObject item = new JsonObject();
            item.addProperty("Rank", items.size() + 1);
            item.addProperty("Name", p.leaderBoardName != null ? p.leaderBoardName : "Player " + p.id);
            item.addProperty("Credits", p.score);
            item.addProperty("IsCurrentUser", p == player);
            items.add(item);
        }
        JsonObject board = new JsonObject();
        board.addProperty("FirstUserRank", 1);
        JsonObject paging = new JsonObject(); // one page holds them all
        paging.addProperty("PageNumber", 1);
        paging.addProperty("PageCount", 1);
        board.add("Paging", paging);
        board.add("Items", items);
        JsonArray boards = new JsonArray();
        for (JsonElement game : DATA.getAsJsonArray("Games")) {
            JsonObject data = new JsonObject();
            data.add("Name", game.getAsJsonObject().get("Name"));
            data.add("GameScheduleId", game.getAsJsonObject().get("ScheduleId"));
            data.addProperty("IsSelected", game.getAsJsonObject().get("ScheduleId").equals(scheduleId));
            boards.add(data);
        }
        JsonObject payload = new JsonObject();
        payload.add("InitialLeaderBoard", board);
        payload.add("AvailableLeaderBoards", boards);
        return BackendServer.success(payload);
    }

    private JsonObject prizesAndCredits() {
        JsonObject credit = new JsonObject();
        credit.add("CreditValues", DATA.getAsJsonArray("CreditValues"));
        JsonArray urls = new JsonArray();
        DATA.getAsJsonArray("CreditValues").forEach(v -> urls.add(""));
        credit.add("ImageUrls", urls);
        JsonArray credits = new JsonArray();
        credits.add(credit);
        JsonObject payload = new JsonObject();
        payload.add("Prizes", prizes());
        payload.add("Credits", credits);
        return BackendServer.success(payload);
    }

    private JsonObject statistics(Player player) {
        JsonArray rows = new JsonArray();
        rows.add(fields("Credits", Integer.toString(player.credits)).get("Data"));
        rows.add(fields("Games played", Integer.toString(player.plays)).get("Data"));
        rows.add(fields("Prizes won", Integer.toString(player.prizesWon)).get("Data"));
        rows.add(fields("Score", Integer.toString(player.score)).get("Data"));
        JsonObject statistics = new JsonObject();
        statistics.add("Rows", rows);
        JsonObject payload = new JsonObject();
        payload.addProperty("LeaderBoardName", player.leaderBoardName);
        payload.add("Statistics", statistics);
        return BackendServer.success(payload);
    }

    /** The prize list, its images' file names made into URLs of this server. */
    private JsonArray prizes() {
        JsonArray prizes = DATA.getAsJsonArray("Prizes").deepCopy();
        for (JsonElement prize : prizes) {
            for (String url : new String[] {"PrizeImageUrl", "PromoImageUrl"}) {
                prize.getAsJsonObject().addProperty(url, server.url() + "/Games/Images/" + prize.getAsJsonObject().get(url).getAsString());
            }
        }
        return prizes;
    }

    /** The entry of settings-games.json with that MasterKey. */
    private static JsonObject setting(String masterKey) {
        for (JsonElement entry : BackendServer.read("settings-games.json").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("Data")) {
            if (entry.getAsJsonObject().get("MasterKey").getAsString().equals(masterKey)) {
                return entry.getAsJsonObject();
            }
        }
        throw new IllegalStateException(masterKey);
    }

    /** An image file of data/backend/games, or null. */
    private static byte[] image(String name) {
        try {
            return Files.readAllBytes(Path.of(BackendServer.DATA, "games", name));
        } catch (IOException e) {
            return null;
        }
    }
}
