/*
 * Checks EpisodeNumberParser, TitleInfo and TitleNormalizer on sample titles, then
 * EpisodeMatcher.matchEpisode tier by tier. Each matching case builds source episodes and a
 * TmdbRef so that one tier decides, and asserts both the chosen index and the MatchDetail type
 * naming that tier. The movie case also covers matchesShow's year check and EpisodeMatcher2
 * picking a danmaku episode by its title.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import match.MatchDetail;

import org.junit.Test;

/** Mapping TMDB episodes to a source's episode list: the parsers and each matching tier. */
public class EpisodeMappingTest {

    private static List<Episode> episodes(String... names) {
        List<Episode> list = new ArrayList<>();
        for (String name : names) list.add(Episode.create(name, "http://127.0.0.1/" + list.size()));
        return list;
    }

    /**
     * Builds a TV reference in which seasonCount is the number of episodes in the given season and
     * prior the number in earlier seasons; the absolute case below relies on prior.
     */
    private static TmdbRef tv(int season, int episode, int seasonCount, int prior) {
        TmdbRef ref = new TmdbRef();
        ref.setMediaKey("tv/1399");
        ref.setShowName("权力的游戏");
        ref.setSeason(season);
        ref.setEpisode(episode);
        ref.setSeasonEpisodeCount(seasonCount);
        ref.setPriorEpisodes(prior);
        return ref;
    }

    @Test
    public void parsesSeasonAndEpisodeNumbers() {
        assertArrayEquals(new int[]{2, 5}, EpisodeNumberParser.parseSeasonAndEpisode("S02 E05"));
        assertArrayEquals(new int[]{3, 12}, EpisodeNumberParser.parseSeasonAndEpisode("第3季 第12集"));
        // A bare episode marker gives -1 for the season, and a name with no marker, such as the12,
        // gives null.
        assertArrayEquals(new int[]{-1, 7}, EpisodeNumberParser.parseSeasonAndEpisode("第7话"));
        assertNull(EpisodeNumberParser.parseSeasonAndEpisode("the12"));
        assertTrue(EpisodeNumberParser.matchesEpisode(Episode.create("第05集", ""), "E05"));
        // The same episode number in another season does not match: S01E05 is not S02E05.
        assertFalse(EpisodeNumberParser.matchesEpisode(Episode.create("S01E05", ""), "S02E05"));
    }

    @Test
    public void parsesTitleInfo() {
        TitleInfo info = TitleInfo.parse("【高清】某剧 第二季 第12集 1080p");
        assertEquals(2, info.season);
        assertEquals(12, info.episode);
        // A dated title yields year, month and day from the dotted date, and the (上) marker yields
        // part 1.
        TitleInfo dated = TitleInfo.parse("综艺 2024.05.06 (上)");
        assertEquals(2024, dated.year);
        assertEquals(5, dated.month);
        assertEquals(6, dated.day);
        assertEquals(1, dated.part);
    }

    @Test
    public void normalizesTitles() {
        // normalizeKey turns a Chinese season numeral into a digit appended to the title, e.g. 第三季
        // becomes 3.
        assertEquals("某剧3", TitleNormalizer.normalizeKey("某剧 第三季"));
        assertEquals("movie", TitleNormalizer.cleanTitle("Movie.2019.1080p.WEB-DL"));
        assertTrue(TitleNormalizer.isSameTitle("某剧 第3集", "【热播】某剧"));
        assertTrue(TitleNormalizer.matchesTitleOrAlias("某剧 2023 第3集", "某剧", ""));
        // A title that is only a season marker is not a valid title.
        assertFalse(TitleNormalizer.isValidTitle("第2季"));
    }

    @Test
    public void matchesByAirDateFirst() {
        TmdbRef ref = tv(1, 3, 10, 0);
        ref.setAirDate("2024-05-06");
        // Air date 2024-05-06 matches the 05-06 entry at index 1, and the type reports the date
        // tier.
        MatchDetail detail = EpisodeMatcher.matchEpisode(episodes("05-05 期", "05-06 期", "05-07 期"), ref, "某综艺");
        assertEquals(1, detail.index);
        assertEquals("date", detail.type);
    }

    @Test
    public void matchesByCoordinate() {
        // The ref is season 2 episode 3 and the names carry full coordinates, so S02E03 at index 2
        // is picked.
        MatchDetail detail = EpisodeMatcher.matchEpisode(episodes("S02E01", "S02E02", "S02E03"), tv(2, 3, 10, 10), "权力的游戏");
        assertEquals(2, detail.index);
        assertEquals("coordinate", detail.type);
    }

    @Test
    public void seasonGateRejectsOtherSeason() {
        // The source title names season one while the ref asks for season 2, so matching stops
        // with index -1 even though 第3集 exists.
        MatchDetail detail = EpisodeMatcher.matchEpisode(episodes("第1集", "第2集", "第3集"), tv(2, 3, 10, 10), "权力的游戏 第一季");
        assertEquals(-1, detail.index);
        assertEquals("season-gate", detail.type);
    }

    @Test
    public void matchesByNumberWithinSeason() {
        // The names carry only episode numbers; episode 2 of a 3-episode season is 第2集 at index 1.
        MatchDetail detail = EpisodeMatcher.matchEpisode(episodes("第1集", "第2集", "第3集"), tv(1, 2, 3, 0), "权力的游戏");
        assertEquals(1, detail.index);
        assertEquals("number", detail.type);
    }

    @Test
    public void matchesByAbsoluteNumberOnContinuousSource() {
        String[] names = new String[14];
        for (int i = 0; i < names.length; i++) names[i] = "第" + (i + 1) + "集";
        // Season 2 episode 3 after a 10-episode season 1 is episode 13 of a continuous list.
        MatchDetail detail = EpisodeMatcher.matchEpisode(episodes(names), tv(2, 3, 4, 10), "权力的游戏");
        // 10 prior episodes plus episode 3 gives absolute episode 13, which is 第13集 at zero-based
        // index 12; the list of 14 is longer than the season's 4 episodes.
        assertEquals(12, detail.index);
        assertEquals("absolute", detail.type);
    }

    @Test
    public void matchesMovieByTitle() {
        TmdbRef ref = new TmdbRef();
        ref.setMediaKey("movie/603");
        ref.setShowName("黑客帝国");
        ref.setYear(1999);
        assertTrue(EpisodeMatcher.matchesShow(ref, "黑客帝国 (1999)"));
        assertFalse(EpisodeMatcher.matchesShow(ref, "黑客帝国 (2003)"));
        // A movie reference maps to the first entry, index 0, here 正片.
        assertEquals(0, EpisodeMatcher.matchEpisode(episodes("正片", "花絮"), ref, "黑客帝国").index);
        // The danmaku episode named like the file wins over a version marker listed before it.
        DanmakuEpisode[] danmaku = new Gson().fromJson("[{\"episodeTitle\":\"国语版\"},{\"episodeTitle\":\"黑客帝国\"}]", DanmakuEpisode[].class);
        assertEquals("黑客帝国", EpisodeMatcher2.findOriginalEpisode("黑客帝国", Arrays.asList(danmaku)).getDisplayName());
    }
}
